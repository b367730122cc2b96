import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
  public boolean running = false;
  public int counter = 0;
  public static int frameCount2 = 0;
  public static int bestScore = 0;
  public int screenId;
  private MJGame game;
  private MeldEvaluator board;
  /** Which action bar is shown: 1 = actions, 2 = eat choices, 3 = tile choices. */
  public int currentSeat;
  public static Tile currentTile2;
  public static Tile heldTile;
  public boolean[] buttonEnabled;
  public int activeSection;
  public Tile[][] grid;
  public Vector choiceList;
  private static Image buttonSheet2;
  private static Image leftCardImage;
  private static Image digitSheet;
  private static Image actionsImage;
  private static Image eatActionsImage;
  private static Image diceSheet;
  private static Image badgeSheet;
  private static Image badgeSheetAlt;
  private static Image cursorImage;
  public static Image backgroundImage;
  private static Image bottomWidget;
  private static Image arrowImage2;
  public boolean actionsVisible;
  /** Whether the bottom hand is drawn face up. */
  public boolean revealBottomHand;
  public boolean canDiscard;
  public boolean needsRedraw;
  public int chapter;
  public boolean canKong;
  public boolean canPong;


  /**
   * Draws the tile back / icon selected by iconId at (xPos, yPos); frameType picks the face frame.
   */
  private void drawIcon(Graphics g, int xPos, int yPos, int iconId, int frameType) {
    switch (iconId) {
      case 0:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 17, 23, 0 + 0, 0);
        drawImageClipped(g, backgroundImage, xPos + 2, yPos + 5, 13, 16, 13 * frameType, 0);
        break;
      case 1:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 17, 23, 17 + 0, 0);
        drawImageClipped(g, backgroundImage, xPos + 2, yPos + 2, 13, 16, 13 * frameType, 0);
        break;
      case 2:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 17, 23, 34 + 0, 0);
        break;
      case 3:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 14, 25, 51, 0);
        break;
      case 4:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 14, 25, 65, 0);
        break;
      case 5:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 20, 20, 79, 0);
        drawImageClipped(g, badgeSheet, xPos + 2, yPos + 1, 16, 13, 0, 13 * frameType);
        break;
      case 7:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 17, 23, 17 + 0, 0);
        drawImageClipped(g, backgroundImage, xPos + 2, yPos + 2, 13, 16, 13 * frameType, 0);
        break;
      case 8:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 20, 20, 79, 0);
        drawImageClipped(g, badgeSheetAlt, xPos + 2, yPos + 1, 16, 13, 0, 429 - 13 * frameType);
        break;
      case 9:
        drawImageClipped(g, backgroundImage, xPos + 2, yPos + 5, 13, 16, 13 * frameType, 0);
        break;
      case 10:
        drawImageClipped(g, backgroundImage, xPos + 2, yPos + 2, 13, 16, 13 * frameType, 0);
        break;
      case 11:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 17, 23, 102 + 17, 0);
        break;
      case 12:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 20, 20, 99, 0);
        break;
      case 13:
        drawImageClipped(g, bottomWidget, xPos, yPos + 0, 17, 23, 0 + 0, 0);
    }

    g.setClip(0, 0, 240, 320);
  }


  private void drawBottomTiles(Graphics g) {

    TileList[] seats = game.getHands();
    Vector meldsBottom = new Vector();
    meldsBottom = null;
    int numMeldsBottom = MeldEvaluator.sections[3].size();
    for (int i = numMeldsBottom - 1; i >= 0; i--) {
      Vector row = (Vector) MeldEvaluator.sections[3].elementAt(i);
      for (int j = 2; j >= 0; j--) {
        Tile tile;
        tile = (Tile) row.elementAt(j);
        if (tile.highlighted) tile.highlighted = false;
        boolean flag3 = tile.concealed;

        int plotx = 203 + ((i * 3) + j) / 6 * 21 - 12 - 6;
        int ploty = 206 - ((i * 3) + j) % 6 * 15 - 5;

        if (row.size() % 3 == 0) {
          drawTileAt(g, tile, plotx, ploty, 8);
        } else if (row.size() % 3 == 1) {
          if (flag3 && screenId == 1) {
            drawIcon(g, plotx, ploty, 12, -1);

            if (j == 1) {
              drawIcon(g, plotx, ploty - 5, 12, -1);
            }
          } else {
            drawTile(g, tile, plotx, ploty, false, 8);

            if (j == 1) {
              drawTile(g, tile, plotx, ploty - 5, false, 8);
            }
          }
        }
      }
    }
    for (int k = seats[3].size() - 1; k >= 0; k--) {
      int xCoord = 0;
      int spacer = 0;
      int yCoord = 0;

      if ((k + (numMeldsBottom * 3)) / 6 == 0) {
        yCoord = 186 - (k + numMeldsBottom * 3) % 6 * 15 + 15 - 20;

      } else if ((k + (numMeldsBottom * 3)) / 7 == 0) {
        yCoord = 186;

      } else {

        yCoord = 186 - ((k + (numMeldsBottom * 3) + 1) % 7) * 15 + 15 - 15;
      }

      if (screenId == 1 && revealBottomHand == false) {
        if (k + (numMeldsBottom * 3) >= 15) {
          continue;
        }
        if (numMeldsBottom < 3) {
          xCoord = k < 6 - numMeldsBottom * 3 ? 194 : 217;
        } else if (numMeldsBottom >= 2) {
          xCoord = 217;
        }
        drawIcon(g, xCoord, yCoord, 4, 0);
      }
      if (screenId == 1 && revealBottomHand == true) {
        if (k + (numMeldsBottom * 3) >= 15 && MJGame.currentPlayer != 4) {
          continue;
        }
        Tile tile = (Tile) seats[3].elementAt(k);
        if (numMeldsBottom < 3) {
          xCoord = k < 6 - numMeldsBottom * 3 ? 184 : 206;
        } else if (numMeldsBottom >= 2) {
          xCoord = 206;
        }

        if (MJGame.currentPlayer == 4 && seats[3].size() % 3 == 2) {
          if (k + 1 == seats[3].size()) {
            xCoord = 207;
            yCoord = 62;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 8);
        if (MJGame.currentPlayer == 4 && k + 1 == seats[3].size() && (seats[3].size() % 3) == 1) {
          xCoord = 207;
          yCoord = 82;
          if (currentTile2 != null) {
            this.drawTileAt(g, currentTile2, 207, 82, 8);
          } else {
            this.drawTileAt(g, heldTile, 207, 82, 8);
          }

        }
      }
      if (screenId == 37 && (k + (numMeldsBottom * 3) < 15 || MJGame.currentPlayer == 4)) {
        Tile tile = (Tile) seats[3].elementAt(k);
        if (numMeldsBottom < 3) {
          xCoord = k < 6 - numMeldsBottom * 3 ? 184 : 206;
        } else if (numMeldsBottom >= 2) {
          xCoord = 206;
        }

        if (MJGame.currentPlayer == 4 && seats[3].size() % 3 == 2) {
          if (k + 1 == seats[3].size()) {
            xCoord = 207;
            yCoord = 62;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 8);
        if (MJGame.currentPlayer == 4 && k + 1 == seats[3].size() && (seats[3].size() % 3) == 1) {
          if (currentTile2 != null) {
            this.drawTileAt(g, currentTile2, 207, 62, 8);
          } else {
            this.drawTileAt(g, this.heldTile, 207, 62, 8);
          }

        }

      }

    }

  }

  private void drawLeftTiles(Graphics g) {
    TileList[] seats = game.getHands();
    Vector meldsLeft = new Vector();
    meldsLeft = null;
    int numMeldsLeft = MeldEvaluator.sections[2].size();


    for (int k = seats[2].size() - 1; k >= 0; k--) {
      int xCoord = 0;
      int spacer = 0;
      int yCoord = 0;

      if ((k + (numMeldsLeft * 3)) / 6 == 0) {
        xCoord = 155 - (k + numMeldsLeft * 3) % 6 * 17;
        xCoord -= 17;

      } else if ((k + (numMeldsLeft * 3)) / 7 == 0) {
        xCoord = 145;

      } else {
        xCoord = 155 - ((k + (numMeldsLeft * 3)) % 7) * 17;
        xCoord -= 7;
        xCoord -= 20;
      }
      if (screenId == 1 && canDiscard == false) {

        if (numMeldsLeft < 3) {
          yCoord = k < 6 - numMeldsLeft * 3 ? 20 : 7;
        } else if (numMeldsLeft >= 2) {
          yCoord = 7;
        }

        drawIcon(g, xCoord, yCoord, 2, 0);
      }
      if (screenId == 1 && canDiscard == true) {
        Tile tile = (Tile) seats[2].elementAt(k);

        if (numMeldsLeft < 3) {
          yCoord = k < 6 - numMeldsLeft * 3 ? 27 : 7;
        } else if (numMeldsLeft >= 2) {
          yCoord = 12;
        }

        if (MJGame.currentPlayer == 3 && seats[2].size() % 3 == 2) {
          if (k + 1 == seats[2].size()) {
            xCoord = 20;
            yCoord = 11;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 7);
        if (MJGame.currentPlayer == 3 && k + 1 == seats[2].size() && (seats[2].size() % 3) == 1) {
          xCoord = 20;
          yCoord = 11;
          if (currentTile2 != null) {
            this.drawTileAt(g, currentTile2, 20, 11, 7);
          } else {
            this.drawTileAt(g, heldTile, 20, 11, 7);
          }
        }
      }
      if (screenId == 37) {

        Tile tile = (Tile) seats[2].elementAt(k);
        if (numMeldsLeft < 3) {
          yCoord = k < 6 - numMeldsLeft * 3 ? 27 : 7;
        } else if (numMeldsLeft >= 2) {
          yCoord = 12;
        }

        if (MJGame.currentPlayer == 3 && seats[2].size() % 3 == 2) {
          if (k + 1 == seats[2].size()) {
            xCoord = 20;
            yCoord = 11;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 7);
        if (MJGame.currentPlayer == 3 && k + 1 == seats[2].size() && (seats[2].size() % 3) == 1) {
          if (currentTile2 != null) {
            this.drawTileAt(g, currentTile2, 20, 11, 7);
          } else {
            this.drawTileAt(g, heldTile, 20, 11, 7);
          }
        }
      }

    }

    for (int i = numMeldsLeft - 1; i >= 0; i--) {
      Vector row = (Vector) MeldEvaluator.sections[2].elementAt(i);
      for (int j = 2; j >= 0; j--) {
        Tile tile;
        tile = (Tile) row.elementAt(j);
        if (tile.highlighted) tile.highlighted = false;
        boolean flag3 = tile.concealed;

        int plotx = 166 - ((i * 3) + j) % 6 * 17;
        int ploty = 20 - ((i * 3) + j) / 6 * 23 + 12;

        if (row.size() % 3 == 0) {
          drawTileAt(g, tile, plotx, ploty, 7);
        } else if (row.size() % 3 == 1) {
          if (flag3 && screenId == 1) {
            drawIcon(g, plotx, ploty, 11, -1);

            if (j == 1) {
              drawIcon(g, plotx, ploty - 2, 11, -1);
            }
          } else {
            drawTile(g, tile, plotx, ploty, false, 7);

            if (j == 1) {
              drawTile(g, tile, plotx, ploty - 2, false, 7);
            }
          }
        }
      }
    }
  }

  private void drawStatusPanel(Graphics g) {
    g.setClip(0, 0, 240, 320);

    g.setColor(0xffff00); // label color
    // discarded tiles, seven per row
    for (int i = 0; i < board.discardPile.size(); i++) {
      Tile tile1 = (Tile) board.discardPile.elementAt(i);

      int k = i;
      if (i > 48) {
        k = i - 49;
      }

      drawIcon(g, 60 + k % 7 * 17 + 5, 64 + k / 7 * 20, 7, tile1.faceIndex);
    }



    g.setClip(0, 0, 240, 320);
    drawImageClipped(g, diceSheet, 15, 230, 18, 51, MJGame.getRoundIndex() * 18 - 18, 0);

    if (game.config.storyMode) {
      if (this.chapter == 0) {
        drawImageClipped(g, buttonSheet2, 184, 21, 43, 42, 43, 0);
        drawImageClipped(g, buttonSheet2, 10, 57, 43, 42, 172, 0);
        drawImageClipped(g, buttonSheet2, 182, 228, 43, 42, 86, 0);
      } else if (this.chapter == 1) {
        drawImageClipped(g, buttonSheet2, 184, 21, 43, 42, 86, 0);
        drawImageClipped(g, buttonSheet2, 10, 57, 43, 42, 214, 0);
        drawImageClipped(g, buttonSheet2, 182, 228, 43, 42, 172, 0);
      } else if (this.chapter == 2) {
        drawImageClipped(g, buttonSheet2, 184, 21, 43, 42, 258, 0);
        drawImageClipped(g, buttonSheet2, 10, 57, 43, 42, 128, 0);
        drawImageClipped(g, buttonSheet2, 182, 228, 43, 42, 43, 0);
      } else if (this.chapter == 3) {
        if (canKong) {
          drawImageClipped(g, buttonSheet2, 184, 21, 43, 42, 300, 0);
          drawImageClipped(g, buttonSheet2, 10, 57, 43, 42, 172, 0);
          drawImageClipped(g, buttonSheet2, 182, 228, 43, 42, 128, 0);
        } else if (canPong) {
          drawImageClipped(g, buttonSheet2, 184, 21, 43, 42, 300, 0);
          drawImageClipped(g, buttonSheet2, 10, 57, 43, 42, 214, 0);
          drawImageClipped(g, buttonSheet2, 182, 228, 43, 42, 86, 0);

        }
      }


    } else {


      drawImageClipped(g, buttonSheet2, 184, 21, 43, 42, GameLoop.pick1 * buttonSheet2.getWidth() / 8, 0);
      drawImageClipped(g, buttonSheet2, 10, 57, 43, 42, GameLoop.pick2 * buttonSheet2.getWidth() / 8, 0);
      drawImageClipped(g, buttonSheet2, 182, 228, 43, 42, GameLoop.pick3 * buttonSheet2.getWidth() / 8, 0);
    }
    g.setClip(0, 0, 240, 320);
    drawImageClipped(g, diceSheet, 40, 257, 18, 51, 72, 0);
    g.drawImage(leftCardImage, 43, 267, 0);
    // two-digit counter
    int ct = game.getRemainingCount();
    int ct1 = ct / 10;
    int ct2 = ct % 10;
    drawImageClipped(g, digitSheet, 42, 282, 7, 13, ct1 * 7, 0);
    drawImageClipped(g, digitSheet, 42 + 7, 282, 7, 13, ct2 * 7, 0);

    // seat markers: first frame at the dealer's seat, following frames around the table
    {
      Graphics gx = g;
      int sx = 0;
      int sy = 0;
      switch (MJGame.dealerSeat) {
        case 1:
          sx = 15;
          sy = 286;
          break;
        case 2:
          sx = 1;
          sy = 42;
          break;
        case 3:
          sx = 219;
          sy = 4;
          break;
        case 4:
          sx = 219;
          sy = 213;
          break;
        default:
          break;
      }
      gx.setClip(sx, sy, 21, 21);
      gx.drawImage(arrowImage2, sx, sy, 0);
      if (MJGame.dealerSeat == 1) {
        gx.setClip(219, 213, 21, 21);
        gx.drawImage(arrowImage2, 219 - 21, 213, 0);
        gx.setClip(219, 4, 21, 21);
        gx.drawImage(arrowImage2, 219 - 2 * 21, 4, 0);
        gx.setClip(1, 42, 21, 21);
        gx.drawImage(arrowImage2, 1 - 3 * 21, 42, 0);
        return;
      } else if (MJGame.dealerSeat == 2) {
        gx.setClip(15, 286, 21, 21);
        gx.drawImage(arrowImage2, 15 - 21, 286, 0);
        gx.setClip(219, 213, 21, 21);
        gx.drawImage(arrowImage2, 219 - 2 * 21, 213, 0);
        gx.setClip(219, 4, 21, 21);
        gx.drawImage(arrowImage2, 219 - 3 * 21, 4, 0);
        return;
      } else if (MJGame.dealerSeat == 3) {
        gx.setClip(1, 36, 21, 21);
        gx.drawImage(arrowImage2, 1 - 21, 36, 0);
        gx.setClip(15, 286, 21, 21);
        gx.drawImage(arrowImage2, 15 - 2 * 21, 286, 0);
        gx.setClip(219, 213, 21, 21);
        gx.drawImage(arrowImage2, 219 - 3 * 21, 213, 0);
        return;
      } else if (MJGame.dealerSeat == 4) {
        gx.setClip(219, 4, 21, 21);
        gx.drawImage(arrowImage2, 219 - 21, 4, 0);
        gx.setClip(1, 42, 21, 21);
        gx.drawImage(arrowImage2, 1 - 2 * 21, 42, 0);
        gx.setClip(15, 286, 21, 21);
        gx.drawImage(arrowImage2, 15 - 3 * 21, 286, 0);
        return;
      }
    }

  }

  private void drawMenuBar(Graphics g) {
    drawImageClipped(g, actionsImage, 62, 248, 122, 18, 0, 0);
    switch (this.currentSeat) {
      case 1:
        for (int i = 0; i < 4; i++) {
          if (this.buttonEnabled[i]) {
            drawImageClipped(g, actionsImage, 69 + i * 18, 248, 13, 18, 7 + i * 18, 18);
          }
        }
        if (this.buttonEnabled[4]) {
          drawImageClipped(g, actionsImage, 143, 248, 41, 18, 81, 18);
        }
        g.setClip(0, 0, 240, 320);
        if (activeSection != 4) {
          g.drawImage(this.cursorImage, 62 + 8 + 18 * this.activeSection, 242, 20);
        }
        if (activeSection == 4) {
          g.drawImage(this.cursorImage, 62 + 16 + 18 * this.activeSection + 15, 242, 20);
        }
        this.actionsVisible = true;
        this.needsRedraw = true;
        return;

      case 2:
        for (int i = 0; i < 3; i++) {
          int frame = grid[i] == null ? 17 : 0;
          drawImageClipped(g, this.eatActionsImage, 62 + 20 + i * 28, 231, 28, 18, i * 28, frame);
        }

        g.setClip(0, 0, 240, 320);

        g.drawImage(this.cursorImage, 62 + 29 + 25 * activeSection, 225, 20);

        this.needsRedraw = true;
        return;

      case 3:
        int size = this.choiceList.size();
        for (int i = 0; i < size; i++) {
          this.choiceList.elementAt(i);
          g.setClip(0, 0, 240, 320);
          g.drawImage(this.cursorImage, 75 + this.activeSection * 22 + 8, 214, 20);
          drawImageClipped(g, diceSheet, 75 + i * 22, 220, 18, 51, MJGame.getRoundIndex() * 18 - 18, 0);
        }

        this.needsRedraw = true;
        return;

    }
  }

}
