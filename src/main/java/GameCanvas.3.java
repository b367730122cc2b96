import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

   // 骰子点数
   private int diceA = 1;
   private int diceB = 1;
    public boolean running = false;
    static int clearCount = 0;
   private int linesPerPage = 10;

   String introText = "杀手：\n" +
			"一个路过打酱油的小跟班，在这江湖里，听命于姬无力。";

static int charIndex = 0;
static int frameCounter = 0;
private static int lineCount = 0;
public static boolean needsSave;
public int cursorPos = 0;
public int discardCount = 0;
public boolean canPlay = false;
public boolean canHu = false;
private Image logoImage = null;
private Image backImage = null;
public int screenId;
public boolean paused = false;
    private int frame = 0;
   private MJGame game;
   public static Tile currentTile2;
   public int dialogSide;
   private int cursorSide;
   public int cursorItem = -1;
   public boolean claimed;

   private static Image arrowUpImage;
   private static Image arrowImage;
   private static Image arrowRightImage;
   private static Image avatarImage;
   private static Image rightButtonImage;
   private static Image leftButtonImage;
   private static Image heroBgImage;
   private static Image bottomBarImage;
   private static Image lockImage;
   private static Image backImage2;
   private static Image flashImage;
   private static Image bottomLeftImage;
   private static Image countImage;
   private static Image bandImage;
   private static Image backgroundImage2;
   private static Image overlayImage;
   private static Image lastPageImage;
   private static Image exitImage;
   private static Image soundImage;
   private static Image buttonSheet;
   private static Image boardImage;
   private static Image pieceSheet;
   private static Image dealerImage;
   private static Image bottomWidget;
   private static Image drawDealerImage;
   private static Image[] animImages;
   private static Image mTableImage;
   private Random random;

public int scrollOffset;
private boolean slidingBack;
private boolean hasLost;
private boolean redrawFlag;
public boolean actionsVisible;
public int level;
   private static Image cursorImage2;
   private static Image buttonPressedImage;
   private static Image mapImage;
   private static Image cloudImage;
private static Image cursorImage3;
private static Image footerImage;
private int animStep;
public int comboCount;
public boolean canDraw;
public boolean canDiscard;
public boolean canClaim;
private int hitFlashTimer;
private static Font font;
public int minScore;
public int delayTicks;
private int aiDelay;
public boolean aiWaiting;
public int chapter;
static int frameCount;
public String statusText;
private char[] inputChars;
int charsShown;
int dragY;
int curtainOffset;
private int frameIndex;
public int pageIndex;

public final void paint(Graphics g) {
		try {

if(screenId == 300){
    if(exitImage==null){
      exitImage = Image.createImage("/logo/exit.png");
    }
    g.drawImage(exitImage, 0, 0, 0);
  }
   else if (screenId == 400) {
      if(lastPageImage == null){
        lastPageImage = Image.createImage("/logo/last.png");
      }
        g.drawImage(lastPageImage, 0, 0, 0);
     }
  else  if(screenId==401){
                  g.setClip(0, 0, 240, 320);
                                     g.setColor(0x00000000);
              g.fillRect(0, 0, 240, 320);

              g.setFont(font);
              g.setColor(0x00FFFFFF);
              g.drawString("是否退出游戏", 70, 96, 0);
              g.drawString("并激活联网？", 70, 96+20, 0);

              g.drawString("是", 0+4, 300, 0);
              g.drawString("否", 222, 300, 0);

           }
            if (Runtime.getRuntime().freeMemory() < 250000L) {
                System.gc();
            }
            boolean loadImages = screenId == 44 | screenId == 1 | screenId == 37 | screenId == 9 | screenId == 4;
            if (loadImages) {
                if (mTableImage == null) {
                    mTableImage = loadImage("res1", "mtable3.png");
                }
                g.drawImage(mTableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (screenId == 44) {
                // 开局掷骰动画
                g.setClip(0, 0, 240, 320);
                g.drawImage(mTableImage, 0, 0, 20);
                g.translate(32, 56);
                int[][] screenPositions = new int[][]{{39, 71}, {68, 72}, {62, 75}, {56, 76}, {53, 80}, {50, 83}, {52, 87}, {50, 92}, {51, 93}, {102, 102}};
                if (this.cursorPos > 4 && this.cursorPos < 13) {
                    int[][] animOffsets = new int[][]{{12, 7}, {14, 8}, {18, 9}, {23, 11}, {29, 11}, {36, 11}, {44, 11}, {49, 10}};
                    int[][] animFrameSizes = new int[][]{{15, 14}, {15, 14}, {15, 13}, {15, 14}, {15, 14}, {16, 15}, {16, 16}, {18, 17}, {16, 16}, {17, 18}, {17, 14}, {18, 16}, {16, 16}, {15, 18}, {16, 18}, {16, 18}};
                    int frameIdx = this.cursorPos - 5;
                    int srcY = 0;
                    for (int k = 0; k < frameIdx << 1; ++k) {
                        srcY += animFrameSizes[k][0];
                    }
                    drawImageClipped(g, animImages[0], screenPositions[frameIdx][0], screenPositions[frameIdx][1], animFrameSizes[frameIdx << 1][0], animFrameSizes[frameIdx << 1][1], srcY, 0);
                    drawImageClipped(g, animImages[0], screenPositions[frameIdx][0] + animOffsets[frameIdx][0], screenPositions[frameIdx][1] + animOffsets[frameIdx][1], animFrameSizes[(frameIdx << 1) + 1][0], animFrameSizes[(frameIdx << 1) + 1][1], srcY + animFrameSizes[frameIdx << 1][0], 0);
                } else if (this.cursorPos == 13) {
                    Random rnd = new Random();
                    this.diceA = (Math.abs(rnd.nextInt()) % 5) + 2;
                    this.diceB = (Math.abs(rnd.nextInt()) % 5) + 2;
                    drawImageClipped(g, animImages[1], screenPositions[8][0], screenPositions[8][1], 15, 18, 15 * (this.diceA - 1), 0);
                    drawImageClipped(g, animImages[2], screenPositions[9][0], screenPositions[9][1], 15, 18, 15 * (this.diceB - 1), 0);
                } else if (this.cursorPos >= 14) {
                    drawImageClipped(g, animImages[1], screenPositions[8][0], screenPositions[8][1], 15, 18, 15 * (this.diceA - 1), 0);
                    drawImageClipped(g, animImages[2], screenPositions[9][0], screenPositions[9][1], 15, 18, 15 * (this.diceB - 1), 0);
                }
                int i;
                for (i = 0; i < 6; ++i) {
                    if (this.cursorPos > 1) {
                        drawIcon(g, 2, 47 + (i * 15), 3, 0);
                    }
                    if (this.cursorPos > 2) {
                        drawIcon(g, 40 + (i * 17), 2, 2, 0);
                    }
                    if (this.cursorPos > 3) {
                        g.setClip(149, 49, 10, 12);
                        drawIcon(g, 149, 47 + (i * 15), 4, 0);
                    }
                    if (this.cursorPos > 4) {
                        drawImageClipped(g, bottomWidget, 40 + (i * 17), 163, 17, 23, 119, 0);
                    }
                }
                for (i = 0; i < 6; ++i) {
                    if (this.cursorPos > 1) {
                        drawIcon(g, 17, 47 + (i * 15), 3, 0);
                    }
                    if (this.cursorPos > 2) {
                        drawIcon(g, 40 + (i * 17), 12, 2, 0);
                    }
                    if (this.cursorPos > 3) {
                        drawIcon(g, 164, 47 + (i * 15), 4, 0);
                    }
                    if (this.cursorPos > 4) {
                        drawImageClipped(g, bottomWidget, 40 + (i * 17), 173, 17, 23, 119, 0);
                    }
                }
                if (this.cursorPos <= 4) {
                    int dx = 0;
                    int dy = 0;
                    switch (MJGame.dealerSeat) {
                        case 1:
                            dx = 212;
                            dy = 261;
                            break;
                        case 2:
                            dx = 17;
                            dy = 255;
                            break;
                        case 3:
                            dx = 18;
                            dy = 23;
                            break;
                        case 4:
                            dx = 212;
                            dy = 30;
                            break;
                        default:
                            break;
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(dealerImage, dx, dy, Graphics.TOP | Graphics.LEFT);
                }
            } else if (screenId == 1) {
                if (this.canDiscard | this.canDraw | this.canClaim) {
                    ++this.hitFlashTimer;
                }
                if (this.hitFlashTimer > 50) {
                    this.canDiscard = false;
                    this.canDraw = false;
                    this.canClaim = false;
                    this.hitFlashTimer = 0;
                }
                if (this.aiWaiting) {
                    ++this.aiDelay;
                }
                if (this.aiDelay > 10) {
                    this.aiWaiting = false;
                    this.aiDelay = 0;
                }
                drawStatusPanel(g);
                drawBoardTiles(g);
                drawMenuBar(g);
                if (this.frame == 2 || this.frame == 3 || this.frame == 4) {
                    if (this.frame == 2) {
                        drawIcon(g, 2, 140, 3, 0);
                    } else if (this.frame == 3) {
                        drawIcon(g, 20, 2, 2, 0);
                    } else if (this.frame == 4) {
                        drawIcon(g, 164, 21, 4, 0);
                    }
                }
                if (currentTile2 != null) {
                    g.setClip(0, 0, 240, 320);
                    g.setClip(0, 0, 240, 320);
                    if (this.dialogSide == 0) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(boardImage, 118, 231, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 135, 244, 1, currentTile2.id);
                    } else if (this.dialogSide == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(boardImage, 21, 155, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 39, 168, 1, currentTile2.id);
                        if (this.actionsVisible) {
                        }
                    } else if (this.dialogSide == 2) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(boardImage, 111, 22, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 128, 35, 1, currentTile2.id);
                        if (this.actionsVisible) {
                        }
                    } else if (this.dialogSide == 3) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(boardImage, 180, 165, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 197, 178, 1, currentTile2.id);
                    }
                }
                if( game.menu.overlayShown){
                   drawOverlay(g);
                }
              if( game.menu.menuShown  ){
                if( game.menu.menuClosing  ){
                  game.menu.menuShown  = false;
                }
             g.setClip(0, 0, 240, 320);
            g.drawImage(mTableImage, 0, 0,  0);
             g.drawImage(cursorImage3, 23, 63+ (28* game.menu.menuIndex), 0);
             g.drawImage(buttonPressedImage,60,60 , 0);
             g.drawImage(footerImage, 1 , 319, 36);
          }
            } else if (screenId == 4) {
                drawTileGrid(g);
            } else if (screenId != 5) {
             if (screenId == 2) {
                canPlay = false;
                drawGameScreen(g);
            } else if (screenId == 159) {   //故事
                g.setColor(0x00FFFFFF);
                g.setClip(0, 0, 240, 320);
                g.fillRect(0, 0, 240, 320);
                g.setClip(0 ,0 , 240, 320 );
  g.drawImage(backgroundImage2, 0, 0, 0);
  g.drawImage(bottomLeftImage, 0, 320, 36);

                if (chapter == 0) {
                    statusText = "在老白帮助下，郭芙蓉免于牢狱之灾。同时，装死的裴先生因害怕而逃离了，但事情又怎会这么简单呢？";
                } else if (chapter == 1) {
                    statusText = "佟掌柜：啥人吗？这些贼奸商。利用人的恐慌炒高房价、扰乱经济，简直就不是个人！跟他们生活在一个朝代，简直就是我的悲哀，我的耻辱！";
                } else if (chapter == 2) {
                    statusText = "就这样，凶手被制老白治服了；老白被无双治服了。一场惊悚已闹剧收尾。但是姬无力，怎么可能会善罢甘休呢？";
                }
                g.setColor(0x00000000);
                String[] lines = wrapText(statusText,160 );
                if (pageIndex > lines.length) {
                    //剧情结束 切换新章
                    if (chapter < 3) {
                        if (game.mapLocks[chapter + 1] != 0) {
                            game.mapLocks[chapter + 1] = 0;
                            MJGame.saveRecord("map"+(chapter + 1), game.mapLocks[chapter + 1]+"", false);
                        }
                        paused = false;
                        canHu = false;
                        minScore = Math.abs(random.nextInt()) % 6;
                        cursorItem = -1;
                        currentTile2 = null;
                        dragY = 0;
                        charsShown = 0;
                        resetState();
                        cursorPos = 0;
                        delayTicks = 102;
                        discardCount = 1;
                        screenId = 105;
                        chapter++;
                    }
                } else {
                    g.setFont(font);
                    drawTextLines(g, lines, 40, 256, (font.getHeight() + 2) * 2, 0x000000);
                }
                g.setClip(0, 0, 240, 320);
                g.drawImage(overlayImage, 0, 30, 0);
                g.setClip(0, 50, 240, countImage.getHeight() / 5);
                g.drawImage(countImage, 40, 66 - countImage.getHeight() / 5, 0);
                g.setClip(110, 70, bandImage.getWidth(), bandImage.getHeight() / 4);
                g.drawImage(bandImage, 110, 70 - (chapter * bandImage.getHeight() / 4), 0);
            } else if (screenId == 37) {
                try {
                    drawBoardTiles(g);
                    drawStatusPanel(g);
                    if (claimed) {
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0xd2299b);
                        g.setFont(font);
                        g.drawString("按确定键继续！", 80, 160, 0x14);
                        g.drawString("按确定键继续！", 78, 160, 0x14);
                        g.drawString("按确定键继续！", 79, 161, 0x14);
                        g.drawString("按确定键继续！", 79, 159, 0x14);
                        g.setColor(0xfdf819);
                        g.drawString("按确定键继续！", 79, 160, 0x14);
                        int winner = MJGame.winnerSeat;
                        if (winner == 1) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(boardImage, 100, 240, 0x14);
                            drawImageClipped(g, pieceSheet, 119, 259, 13, 13, 0, 0);
                        } else if (winner == 2) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(boardImage, 26, 92, 0x14);
                            drawImageClipped(g, pieceSheet, 45, 111, 13, 13, 0, 0);
                        } else if (winner == 3) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(boardImage, 93, 18, 0x14);
                            drawImageClipped(g, pieceSheet, 112, 37, 13, 13, 0, 0);
                        } else if (winner == 4) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(boardImage, 185, 220, 0x14);
                            drawImageClipped(g, pieceSheet, 204, 239, 13, 13, 0, 0);
                        }
                        if (level == 1 | level == 2) {
                            if (comboCount < 320) {
                                comboCount += 4;
                            }
                        }
                    } else if (!claimed) {
                        g.setClip(0, 0, 240, 320);
                        for (int py = 0; py < 4; py++) {
                            for (int px = 0; px < 4; px++) {
                                g.drawImage(drawDealerImage, 65, 131, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (screenId == 200) {
                g.setClip(0, 0, 240, 320);
  g.drawImage(soundImage, 0, 160, 0x6);
            }





 else if (screenId == 77) {//角色选择

        g.setClip(0, 0, 240, 320);

        g.drawImage(heroBgImage, 0, 0, 0);
        g.drawImage(bottomBarImage, 15 , 319 - 24, 36);
        g.drawImage(arrowUpImage, 135, 20, 0);

        g.setFont(font);
        drawFooterPage(g, 28, 192);


            g.setClip(180, 0, 86, 86);
            g.drawImage(avatarImage, 180 - (game.menu.heroIndex-1 < 0 ? 7 : game.menu.heroIndex-1) * 86, -86, 0);

            g.setClip(110, 75, 86, 86);
            g.drawImage(avatarImage, 110 - (game.menu.heroIndex * 86), 75 - (game.heroLocks[game.menu.heroIndex] * 86), 0);


                g.setClip(180, 150, 86, 86);
                g.drawImage(avatarImage, 180 - (game.menu.heroIndex + 1 > 7 ? 0 : game.menu.heroIndex + 1) * 86, -86+150, 0);
            if(game.menu.heroIndex < 7) {
                if(game.heroLocks[game.menu.heroIndex + 1] == 1) {
                   g.setClip(0, 0, 240, 320);
                    g.drawImage(lockImage, 202, 150 + 20, 0);
                }
                if(game.menu.heroIndex == 0) {
                    if(game.heroLocks[7] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 18, 0);
                    }
                }else{
                    if(game.heroLocks[game.menu.heroIndex - 1] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 18, 0);
                    }
                }
            } else {
                if(game.menu.heroIndex == 7) {
                    if(game.heroLocks[game.menu.heroIndex - 1] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 18, 0);
                    }
                    if(game.heroLocks[0] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 150 + 20, 0);
                    }
                }
            }
            if(game.heroLocks[game.menu.heroIndex] == 1){
              g.setClip(0, 0, 240, 320);
                    g.drawImage(lockImage, 130, 20+75, 0);
            }

        g.setClip(0, 0, 240, 320);
        g.drawImage(backImage2, 240, 320, 40);

   }  else if (screenId == 158) {
        g.setClip(0, 0, 240, 320);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x00FFFFFF);
        g.setFont(font);
        typeText(g, inputChars, 180, 10);  // 动画输入
       g.setColor(0x0000FFFF);
       g.setFont(font);
       g.drawString("按9键继续", 120, 319, Graphics.BOTTOM | Graphics.HCENTER);
    }
            }


   if (cursorItem != -1 && screenId == 1) {
   int sideNo =  cursorSide ;
   int item =cursorItem;
   if ( sideNo == 0) {
    g.setClip(0, 0, 240, 320);
      g.drawImage(boardImage, 100, 220, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,pieceSheet, 119, 239, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,buttonSheet, 98, 32, 57, 22, 0, (item - 4 + 2) * 22);
      }
           } else  if ( sideNo == 1) {
     g.setClip(0, 0, 240, 320);
      g.drawImage(boardImage, 26, 92, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,pieceSheet, 45, 111, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,buttonSheet, 31, 106, 57, 22, 0, (item - 4 + 2) * 22);
      }
           }else  if ( sideNo == 2) {

    g.setClip(0, 0, 240, 320);
      g.drawImage(boardImage, 93, 18, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,pieceSheet, 112, 37, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,buttonSheet, 98, 32, 57, 22, 0, (item - 4 + 2) * 22);
      }

           }else  if ( sideNo == 3) {
    g.setClip(0, 0, 240, 320);
      g.drawImage(boardImage, 185, 220, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,pieceSheet, 204, 239, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,buttonSheet, 190, 234, 57, 22, 0, (item - 4 + 2) * 22);
      }
           }
    }
    g.setFont(font);
   if ((screenId > 13 && screenId <= 21) || screenId == 107) {
            g.setClip(0, 0, 240, 320);
            g.setClip(0, 0, 240, 320);
            g.drawImage(mTableImage, 0, 0, 0);
            if (screenId == 15 || screenId == 16 || screenId == 17 || screenId == 18
                    || screenId == 19 || screenId == 20 || screenId == 21) {
                g.setClip(0, 0, 240, 320);
            }
        }

  if (screenId == 13) {
       g.setClip(0, 0, 240, 320);
       g.drawImage(logoImage, 0, 0, 0);


   if (discardCount > 6) {
      drawImageClipped(g, backImage, 58, 320-65, 158, 36, 0, 36 * (discardCount - 2));
       } else {
      drawImageClipped(g, backImage, 58, 320-65, 158, 36, 0, 36 * discardCount);

       }

       g.setClip(0, 0, 240, 320);
       g.drawImage(rightButtonImage, 240-55, 320-65, 0);
       g.drawImage(leftButtonImage, 10, 320-65, 0);
       return;
  }
  if (screenId == 16) {

       g.setClip(0, 0, 240, 320);
       g.drawImage(backImage2, 190, 320-35, 0);
       drawImageClipped(g,cursorImage2, 55, 11, 151, 36, 0, 0);
       drawTextPage(g, 60, 70);

      if (clearCount == 0) {
        g.drawImage(arrowImage, 200, 320-118 , 0);
        return;
      }
      if(clearCount == lineCount / linesPerPage) {
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
      }
        g.drawImage(arrowImage, 200, 320-118 , 0);
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
 }
  if (screenId == 17) {

       g.setClip(0, 0, 240, 320);
       g.drawImage(backImage2, 190, 320-35, 0);
       drawImageClipped(g,cursorImage2, 55, 11, 151, 36, 0, 36);
       drawTextPage(g, 60, 70);
       g.setFont(font);

      if (clearCount == 0) {
        g.drawImage(arrowImage, 200, 320-118 , 0);
        return;
      }
      if(clearCount == lineCount / linesPerPage) {
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
      }
        g.drawImage(arrowImage, 200, 320-118 , 0);
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
 }
  if (screenId == 18) {

       g.setClip(0, 0, 240, 320);
       g.drawImage(backImage2, 190, 320-35, 0);
       drawImageClipped(g,cursorImage2, 55, 11, 151, 36, 0, 36);
       drawTextPage(g, 60, 70);

      if (clearCount == 0) {
        g.drawImage(arrowImage, 200, 320-118 , 0);
        return;
      }
      if(clearCount == lineCount / linesPerPage) {
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
      }
        g.drawImage(arrowImage, 200, 320-118 , 0);
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
 }
  if (screenId == 107) {
        drawTitleMenu(g);
        return;
    }
  if (screenId == 101) {
        	return;
    }
  if (screenId == 100) {
            drawIntro(g);
            return;
   }
  if (screenId == 102) {   //地图

            g.drawImage(mapImage, 0, 0, 0);
            if (++animStep >= 100) {
                animStep = 0;
            }
            g.setClip(40, 115 , 95, 95);
            g.drawImage(cloudImage, 40, 115, 0);
            g.setClip(0, 58 , 80, 70);
            g.drawImage(cloudImage, 5, -115, 0);
            g.setClip(130, 88, 73, 74);
            g.drawImage(cloudImage, -35, -80, 0);
            g.setClip(110, 12, 80, 77);
            g.drawImage(cloudImage, 110, -80, 0);
            if(chapter == 0) {
              g.setClip(0, 55, 80, 75);
              g.drawImage(cloudImage, -76, -118, 0);
              if(animStep%2 == 0) {
                g.setClip(33, 47, 13, 20);
                g.drawImage(cloudImage, -166, 40, 0);
              } else {
                g.setClip(33, 49, 13, 20);
                g.drawImage(cloudImage, -166, 42, 0);
              }
            } else if(chapter == 1) {
              g.setClip(105, 15, 88, 77);
              g.drawImage(cloudImage, 25, -83, 0);
              if(animStep%2 == 0) {
                g.setClip(149, 10, 13, 20);
                g.drawImage(cloudImage, -50, 3, 0);
              } else {
                g.setClip(149, 12, 13, 20);
                g.drawImage(cloudImage, -50, 5, 0);
              }
            } else if(chapter == 2) {
              g.setClip(132, 85, 70, 75);
              g.drawImage(cloudImage, -34, -9, 0);
              if(animStep%2 == 0) {
                g.setClip(159, 70, 13, 20);
                g.drawImage(cloudImage, -40, 63, 0);
              } else {
                g.setClip(159, 72, 13, 20);
                g.drawImage(cloudImage, -40, 65, 0);
              }
            } else if(chapter == 3) {
              g.setClip(48, 106, 90, 105);
              g.drawImage(cloudImage, -54, 113, 0);
              if(animStep%2 == 0) {
                g.setClip(89, 114, 13, 20);
                g.drawImage(cloudImage, -110, 107, 0);
              } else {
                g.setClip(89, 116, 13, 20);
                g.drawImage(cloudImage, -110, 109, 0);
              }
            }


            g.setClip((240-flashImage.getWidth())/2, 265,flashImage.getWidth() ,flashImage.getHeight()/4);
            g.drawImage(flashImage,120, 265-(chapter*flashImage.getHeight()/4), 0x11);
            frameIndex = 0;
            curtainOffset = 0;



         g.setClip(0, 0, 240, 320);
       g.drawImage(backImage2, 239, 319, 40);
       return;

   }
  if (screenId == 103) {
    if (!hasLost) {
      GameLoop.frameRate = 30;
    }

    if (hasLost && redrawFlag) {
      GameLoop.frameRate = 5;
    } else if (hasLost && !redrawFlag) {
      GameLoop.frameRate = 30;
    }


    if (!slidingBack) {
      scrollOffset += 1;
    }
    if (slidingBack) {
      scrollOffset -= 1;
    }
    int offset = scrollOffset;


                g.setClip(0, 0, 240, 320);
      g.drawImage(soundImage, 0, 0, 0);



    if (scrollOffset >= 72) {
      hasLost = true;
    }
    if ((260 - offset) == 150 && !slidingBack) {
      slidingBack = true;
      redrawFlag = true;
    }
    if ((260 - offset) == 155 && slidingBack) {
      slidingBack = false;
    }
    return;
     }
  if (screenId == 104) {
        drawLoadingScreen(g);
        return;
    }
  if (screenId == 105) {
        drawLoadingScreen(g);
        return;
    }

  if (screenId == 106) {
      g.setColor( 0xffffff);
      g.fillRect(0, 0, 240, 320);

      frameCount++;
      return;
    }

  if (screenId == 110) {
              String text2 = "是否退出";
                 g.setColor(0);// 背景黑色
            g.fillRect(0, 0, 240, 320);
            g.setColor( 0xffffff);// 字体颜色白色
            g.setFont(font);

            g.drawString(text2, (240 - font
              .stringWidth(text2)) / 2,
              (320 - ( font.getHeight() + 5)) / 2, 0);
      g.drawString("是",0,320-(font
               .getHeight()), 0);
            g.drawString("否",240-(font
               .stringWidth("是")),320-(font
               .getHeight()), 0);
            return;
           }




  if (screenId == 111) {
        drawAbout(g);
        return;
    }

  if (screenId == 112) {
      return;
			}

  if (screenId == 0) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0x00FFFFFF);
            g.setFont(font);
            g.drawString("按*键继续", 120, 140, Graphics.TOP | Graphics.HCENTER);
            return;
    }

  if (screenId != 301) {
      return;
  }
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor( 0xffffff);
            g.setFont(font);
            g.drawString("是否回主菜单", 120, 160, Graphics.TOP | Graphics.HCENTER);
            g.drawString("确定", 1, 319, 36 );
            g.drawString("返回", 239, 319, 40 );
            // 40为右下对齐
            return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
    }
}
