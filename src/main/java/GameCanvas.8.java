import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
   public boolean running = false;
   String killerIntro = "杀手：\n一个路过打酱油的小跟班，在这江湖里，听命于姬无力。";
   public static boolean isPaused;
   public int discardCount = 0;
   public int screenId;
   private MJGame game;
   public int handSize;

   private static Image backgroundImage3;
   private static Image cursorImage;
   private static Image mTableImage;
   private static Image buttonImage;
   private static Image arrowImage3;
   private static Image checkImage;
   private static Image iconImage1;
   private static Image frameImage;
   private static Image cursorImage3;
   private static Image iconImage4;
   private static Image iconImage5;
   private int animFrame;
   private static Font font;
   public int minScore;
   public int delayTicks;
   public int loadProgress;
   private int loadTick;
   public boolean aiWaiting;
   public int chapter;
   public int pageIndex;

   // PNG signature and IEND chunk wrapped around the packed image data
   private static byte[] pngHeader = {-119, 80, 78, 71, 13, 10, 26, 10};
   private static byte[] endMarker = {73, 69, 78, 68, -82, 66, 96, -126};

   private void drawTextLines(Graphics g, String[] lines, int x, int y, int height, int count) {
      int lineHeight = font.getHeight() + 2;
      int visibleLines = height / lineHeight - 1;
      for (int i = pageIndex; i < lines.length; i++) {
         g.drawString(lines[i], x, 256 + (i - pageIndex) * lineHeight, 0);
         if (i == pageIndex + visibleLines) break;
      }
   }

   private static String[] wrapText(String text, int maxWidth) {
      Vector lineVector = new Vector();
      int length = text.length();
      String currentLine = "";
      int currentWidth = 0;

      int spaceWidth = font.charWidth('国') + 1;
      for (int idx = 0; idx < length; idx++) {
         char c;
         if ((c = text.charAt(idx)) == '\n') {
            lineVector.addElement(currentLine);
            currentLine = "";
            currentWidth = 0;
            continue;
         }

         currentLine += c;
         currentWidth += spaceWidth;
         if (currentWidth > 160) {
            currentWidth = 0;
            lineVector.addElement(currentLine);
            currentLine = "";
         } else if (idx == length - 1) {
            currentWidth = 0;
            lineVector.addElement(currentLine);
            currentLine = "";
         }
      }

      String[] lines = new String[lineVector.size()];
      for (int i = 0; i < lineVector.size(); i++) {
         lines[i] = (String) lineVector.elementAt(i);
      }
      lineVector.removeAllElements();
      return lines;
   }

   public final void selectItem(int hint) {
      TileList[] tiles = game.getHands();
      Tile selectedTile = (Tile) tiles[game.table.pickIndex + 1].elementAt(hint);
      game.table.swapTile(selectedTile, hint);
      repaint();
      serviceRepaints();
   }
   private void drawOverlay(Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.setFont(font);
      g.setColor(11078825);

      if (!game.table.pendingOpen && game.table.highlight) {

         g.drawImage(iconImage4, 0, 80 + frameImage.getHeight() - 25, 20);
         g.drawString(skillCosts[game.table.choice], 8, 80 + frameImage.getHeight() - 20, 20);
         g.drawImage(arrowImage3, 64, 80 + frameImage.getHeight() + iconImage4.getHeight() - 22, 20);
         g.drawString(new StringBuffer(String.valueOf(game.scores[0])).toString(), 102, 80 + frameImage.getHeight() + iconImage4.getHeight() + 8, 20);
         g.drawImage(frameImage, 65, 54, 20);
         g.drawImage(cursorImage3, 60, 60 + game.table.choice * 20, 0);

         if (chapter == 0) {
            g.setClip(0, 75, 240, 20);
            g.drawImage(checkImage, 84, 124 - checkImage.getHeight() / 2, 0);
            g.setClip(0, 96, 240, 20);
            g.drawImage(iconImage1, 85, 114 - checkImage.getHeight() / 2 - 28, 0);
            g.setClip(0, 112, 240, 20);
            g.drawImage(iconImage1, 85, 108 - checkImage.getHeight() / 2 + 16, 0);
            g.setClip(0, 132, 240, 20);
            g.drawImage(iconImage1, 85, 100 - checkImage.getHeight() / 2 + 5, 0);
            g.setClip(0, 153, 240, 20);
            g.drawImage(iconImage1, 85, 95 - checkImage.getHeight() / 2 + 86, 0);
         } else if (chapter == 1) {
            g.setClip(0, 75, 240, 20);
            g.drawImage(checkImage, 84, 124 - checkImage.getHeight() / 2, 0);
            g.setClip(0, 96, 240, 20);
            g.drawImage(checkImage, 85, 114 - checkImage.getHeight() / 2 - 28, 0);
            g.setClip(0, 112, 240, 20);
            g.drawImage(iconImage1, 85, 108 - checkImage.getHeight() / 2 + 16, 0);
            g.setClip(0, 132, 240, 20);
            g.drawImage(iconImage1, 85, 100 - checkImage.getHeight() / 2 + 5, 0);
            g.setClip(0, 153, 240, 20);
            g.drawImage(iconImage1, 85, 95 - checkImage.getHeight() / 2 + 86, 0);
         } else if (chapter == 2) {
            g.setClip(0, 75, 240, 20);
            g.drawImage(checkImage, 84, 124 - checkImage.getHeight() / 2, 0);
            g.setClip(0, 96, 240, 20);
            g.drawImage(checkImage, 85, 114 - checkImage.getHeight() / 2 - 28, 0);
            g.setClip(0, 112, 240, 20);
            g.drawImage(checkImage, 85, 108 - checkImage.getHeight() / 2 + 16, 0);
            g.setClip(0, 132, 240, 20);
            g.drawImage(iconImage1, 85, 100 - checkImage.getHeight() / 2 + 5, 0);
            g.setClip(0, 153, 240, 20);
            g.drawImage(iconImage1, 85, 95 - checkImage.getHeight() / 2 + 86, 0);


         } else if (chapter == 3) {
            if (handSize >= 4) {
               g.setClip(0, 75, 240, 20);
               g.drawImage(checkImage, 84, 124 - checkImage.getHeight() / 2, 0);
               g.setClip(0, 96, 240, 20);
               g.drawImage(checkImage, 85, 114 - checkImage.getHeight() / 2 - 28, 0);
               g.setClip(0, 112, 240, 20);
               g.drawImage(checkImage, 85, 108 - checkImage.getHeight() / 2 + 16, 0);
               g.setClip(0, 132, 240, 20);
               g.drawImage(checkImage, 85, 100 - checkImage.getHeight() / 2 + 5, 0);
               g.setClip(0, 153, 240, 20);
               g.drawImage(iconImage1, 85, 95 - checkImage.getHeight() / 2 + 86, 0);
            }else if (handSize > 2 && handSize < 4) {
               g.setClip(0, 75, 240, 20);
               g.drawImage(checkImage, 84, 124 - checkImage.getHeight() / 2, 0);
               g.setClip(0, 96, 240, 20);
               g.drawImage(checkImage, 85, 114 - checkImage.getHeight() / 2 - 28, 0);
               g.setClip(0, 112, 240, 20);
               g.drawImage(checkImage, 85, 108 - checkImage.getHeight() / 2 + 16, 0);
               g.setClip(0, 132, 240, 20);
               g.drawImage(checkImage, 85, 100 - checkImage.getHeight() / 2 + 5, 0);
               g.setClip(0, 153, 240, 20);
               g.drawImage(checkImage, 85, 95 - checkImage.getHeight() / 2 + 86, 0);

            }
         }
      }
      g.setClip(0, 0, 240, 320);
      if (game.table.pendingSkip) {
         if (game.table.pickIndex == 1) {
            g.drawImage(cursorImage, 201, 6, 0);
         } else if (game.table.pickIndex == 0) {
            g.drawImage(cursorImage, 15, 52, 0);
         } else if (game.table.pickIndex == 2) {
            g.drawImage(cursorImage, 202, 220, 0);
         }
      }
      if (game.table.pendingOpen) {
         if (game.table.choice == 0) {
            drawImageClipped(g, iconImage5, 102, 121, 21, 29, 21 * (animFrame / 2), 0);
            animFrame++;
            if (animFrame > 6) {
               animFrame = 0;
            }
            drawTile(g, (Tile) game.table.hands[game.table.pickIndex + 1].elementAt(game.table.tileIndex), 104, 123, true, 1);
            for (int i = (0); i >= 0; i--) {
               g.drawImage(backgroundImage3, 0, 320 - 160 + 0, 0);
               g.drawString("葵花点穴手", 120, 205, 1 | 16);
            }
         } else if (game.table.choice == 1) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(backgroundImage3, 0, 320 - 160 + 0, 0);
               g.drawString("我叫无双", 120, 205, 1 | 16);
            }
         } else if (game.table.choice == 2) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(backgroundImage3, 0, 320 - 160 + 0, 0);
               g.drawString("一毛不拔", 120, 205, 1 | 16);
            }
         } else if (game.table.choice == 3) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(backgroundImage3, 0, 320 - 160 + 0, 0);
               g.drawString("七舅老爷", 120, 205, 1 | 16);
            }
         } else if (game.table.choice == 4) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(backgroundImage3, 0, 320 - 160 + 0, 0);
               g.drawString("排山倒海", 120, 205, 1 | 16);
            }
         }
      } else if (aiWaiting) {

         g.drawImage(iconImage4, 0, 80 + frameImage.getHeight() - 42, 20);
         g.drawString("积分不足", (240 - font.stringWidth("积分不足")) / 2, 80 + frameImage.getHeight() - 40, 20);
      }
   }

   private void drawLoadingScreen(Graphics g) {
      int xOffset = 0;
      int yOffset = 0;

      if (delayTicks == 15 || delayTicks == 16 || delayTicks == 17 || delayTicks == 18 || delayTicks == 19 || delayTicks == 20 || delayTicks == 21) {
         xOffset = -32;
         yOffset = -56;
         g.translate(xOffset, yOffset);
      }

      g.setClip(0, 0, 240, 320);
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);

      g.setClip(0, 0, 240, 320);
      g.setFont(font);
      g.setColor(0xFFFFFF);

      switch (minScore) {
         case 0:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
         case 1:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
         case 2:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
         case 3:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
         case 4:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
         case 5:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
         case 6:
            g.drawString(tipLines[minScore], (240 - font.stringWidth(tipLines[minScore])) / 2, 160, 20);
            break;
      }


      if (loadTick > 5) {
         loadProgress++;
      }
      loadTick++;
      int buttonOffset = loadProgress * 6;
      drawImageClipped(g, buttonImage, 15 + buttonOffset, 275, 33, 40, loadProgress % 2 == 1 ? 0 : 33, 0);

      g.setClip(0, 0, 240, 320);
      g.drawString("载入中.." + (loadProgress % 2 == 0 ? "...." : "") + "  " + loadProgress * 5 + "%", (240 - font.stringWidth("载入中............")) / 2, 230, 20);

      if (loadProgress == 20) {
         loadProgress = 0;
         loadTick = 0;

         if (delayTicks == 102 || delayTicks == 158) {
            loadDialogImages();
            releaseMainImages();
         }

         if (screenId != 105) {
            screenId = delayTicks;
         } else {

            if (discardCount != 6 && discardCount != 1 && discardCount != 10 && mTableImage == null) {
               mTableImage = loadImage("res1", "mtable3.png");
            }

            switch (discardCount) {
               case 1:

                  loadMapImages();
                  game.scores[0] = 10000;
                  game.scores[1] = 10000;
                  game.scores[2] = 10000;
                  game.scores[3] = 10000;
                  MJGame.saveRecord("score0", "10000", false);
                  MJGame.saveRecord("score1", "10000", false);
                  MJGame.saveRecord("score2", "10000", false);
                  MJGame.saveRecord("score3", "10000", false);

                  screenId = 102;

                  break;
               case 5:
                  loadImage("res1", "scoreback.png");
                  loadImage("res1", "num3.png");
                  screenId = 18;
                  break;
               case 6:
                  screenId = 101;
                  break;
               case 7:
                  screenId = 16;
                  break;
               case 8:
                  screenId = 17;
                  break;
               case 9:
                  screenId = 107;
                  break;
               case 10:
                  screenId = 100;
                  break;
               case 11:

                  loadMapImages();
                  game.scores[0] = 10000;
                  game.scores[1] = 10000;
                  game.scores[2] = 10000;
                  game.scores[3] = 10000;
                  MJGame.saveRecord("score0", "10000", false);
                  MJGame.saveRecord("score1", "10000", false);
                  MJGame.saveRecord("score2", "10000", false);
                  MJGame.saveRecord("score3", "10000", false);

                  screenId = 158;

            }

            discardCount = 0; // 重置discardCount
         }
      }
   }

   // Looks the entry up in the packed resource's index and rebuilds the PNG around its stored bytes.
   public final Image loadImage(String resourceName, String imageName) {

      InputStream is = getClass().getResourceAsStream(new StringBuffer("/").append(resourceName).toString());
      DataInputStream dis = new DataInputStream(is);

      try {
         int imageCount = dis.readInt();


         int imageSize = 0;
         int imageOffset = 0;
         String imageFilename = null;

         for (int i = 0; i < imageCount; i++) {
            String filename = dis.readUTF();
            String entryPath = dis.readUTF();
            imageOffset = dis.readInt();
            imageSize = dis.readInt();

            if (!filename.equals(imageName)) {
               continue;
            }
            imageFilename = entryPath;
            break;
         }

         if (imageFilename != null) {

            is.close();
            is = getClass().getResourceAsStream(new StringBuffer("/").append(imageFilename).toString());
            is.skip(imageOffset);

            byte[] imageData = new byte[16 + imageSize];
            is.read(imageData, 8, imageSize);

            System.arraycopy(pngHeader, 0, imageData, 0, 8);
            System.arraycopy(endMarker, 0, imageData, 8 + imageSize, 8);


            return Image.createImage(imageData, 0, imageData.length);
         }
      } catch (IOException ioex) {

         ioex.printStackTrace();
      }


      return null;
   }
}
