import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas {
    public boolean running = false;
    static int clearCount = 0;
    static int stepCount = 0;
    public static boolean overlayShown;
    public static boolean roundOver;
    public static boolean closing;
    public static boolean firstOpen;
    public static boolean needsSave;
    public int counter = 0;
    public static int bestScore = 0;
    public int anyKeyState = 0;
    public int bonusG = 0;
    public int penaltyH = 0;
    public int key2State = 0;
    public int key4State = 0;
    public int key5State = 0;
    public int key6State = 0;
    public int key7State = 0;
    public int cursorX = 0;
    public int cursorY = 0;
    public int leftState = 0;
    public int rightState = 0;
    public int upState = 0;
    public int downState = 0;
    public int fireState = 0;
    public int screenId;
    private int lastState;
    private boolean loading;
    private int frame = 0;
    private boolean needsRedraw2 = false;
    private MJGame game;
    private MeldEvaluator board;
    public int currentSeat;
    public Vector discards;
    private int[] handIndexes;
    public Tile currentTile;
    public boolean hasDrawn;
    public static Tile currentTile2;
    public static Tile heldTile;
    public int dialogSide;
    private int cursorSide;
    public int cursorItem = -1;
    public boolean claimed;
    public boolean[] buttonEnabled;
    public int activeSection;
    public Tile[][] grid;
    public int rowIndex;
    public int colIndex;
    public Vector choiceList;
    public boolean allResolved;
    private TileList pendingTiles;
    private static Image backImage2;
    private static Image cursorImage;
    private static Image cursorImage2;
    public boolean canClaim;
    private static Font font;
    private int lastTouchKey;

    private static void drawAbout(Graphics graphics) {
        String[] lines = {"更多精彩游戏", "尽在游戏频道", "wap.games.example"};

        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.setFont(font);

        int i = 0;

        while (i < lines.length) {
            graphics.drawString(lines[i], (240 - font.stringWidth(lines[i])) / 2, (320 - (font.getHeight() + 5) * 3) / 2 + i * (font.getHeight() + 5), 0);
            ++i;
        }

        graphics.drawString("确定", 0, 320 - font.getHeight(), 0);
        graphics.drawString("退出", 240 - font.stringWidth("退出"), 320 - font.getHeight(), 0);
    }

    private void drawTitleMenu(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(backImage2, 190, 280, 0);
        drawImageClipped(graphics, cursorImage2, 60, 6, 151, 36, 0, 72);
        graphics.setFont(font);

        for (int i = 0; i < creditLines.length; ++i) {
            graphics.setColor(15843089);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawString(creditLines[i], 16, 55 + i * 20, 0);
        }

    }

    public final void keyPressed(int keyCode) {
        if (this.currentSeat == 0 && this.screenId == 1 && !this.hasDrawn) {
            return;
        } else {
            running = true;
            int gameAction = 0;
            this.lastTouchKey = keyCode;
            this.anyKeyState = 1;
            if (this.lastTouchKey == -6) {
                if (game.status.menuShown) {
                    this.bonusG = 2;
                } else if (game.status.playing) {
                    this.bonusG = 3;

                    if (!game.status.discarded && game.status.claimable) {
                        this.bonusG = 4;
                    }
                } else {
                    this.bonusG = 1;
                }
            } else if (this.lastTouchKey == -7) {
                if (game.status.menuShown) {
                    this.penaltyH = 2;
                } else if (game.status.playing) {
                    this.penaltyH = 3;
                } else {
                    this.penaltyH = 1;
                }
            } else {
                switch (this.lastTouchKey) {

                    case 50:
                        if (game.status.menuShown) {
                            this.key2State = 2;
                        } else if (game.status.playing) {
                            this.key2State = 3;
                            if (!game.status.discarded && game.status.claimable) {
                                this.key2State = 4;
                            } else if (game.status.chowMode) {
                                this.key2State = 5;
                            }
                        } else {
                            this.key2State = 1;
                        }
                        break;
                    case 52:
                        if (game.status.menuShown) {
                            this.key4State = 2;
                        } else if (game.status.playing) {
                            this.key4State = 3;
                            if (game.status.chowMode) {
                                this.key4State = 5;
                            } else if (!game.status.discarded && game.status.claimable) {
                                this.key4State = 4;
                            }
                        } else {
                            this.key4State = 1;
                        }
                        break;
                    case 53:
                        if (game.status.menuShown) {
                            this.key5State = 2;
                        } else if (game.status.playing) {
                            this.key5State = 3;
                            if (!game.status.discarded && game.status.claimable) {
                                this.key5State = 4;
                            } else if (game.status.chowMode) {
                                this.key5State = 5;
                            }
                        } else {
                            this.key5State = 1;
                        }
                        break;
                    case 54:
                        if (game.status.menuShown) {
                            this.key6State = 2;
                        } else if (game.status.playing) {
                            this.key6State = 3;
                            if (!game.status.discarded && game.status.claimable) {
                                this.key6State = 4;
                            } else if (game.status.chowMode) {
                                this.key6State = 5;
                            }
                        } else {
                            this.key6State = 1;
                        }
                        break;
                    case 55:
                        this.key7State = 1;
                        break;
                    case 56:
                        if (game.status.menuShown) {
                            this.cursorX = 2;
                        } else if (game.status.playing) {
                            this.cursorX = 3;
                            if (!game.status.discarded && game.status.claimable) {
                                this.cursorX = 4;
                            } else if (game.status.chowMode) {
                                this.cursorX = 5;
                            }
                        } else {
                            this.cursorX = 1;
                        }
                        break;
                    case 57:
                        if (game.status.menuShown) {
                            this.cursorY = 2;
                        } else {
                            this.cursorY = 1;
                        }
                }
                gameAction = getGameAction(this.lastTouchKey);
                switch (gameAction) {
                    case 1:
                        if (game.status.menuShown) {
                            this.upState = 2;
                        } else if (game.status.playing) {
                            this.upState = 3;
                            if (game.status.chowMode) {
                                this.upState = 5;
                            } else if (!game.status.discarded && game.status.claimable) {
                                this.upState = 4;
                            }
                        } else {
                            this.upState = 1;
                        }
                        break;
                    case 2:
                        if (game.status.menuShown) {
                            this.leftState = 2;
                        } else if (game.status.playing) {
                            this.leftState = 3;
                            if (game.status.chowMode) {
                                this.leftState = 5;
                            } else if (!game.status.discarded && game.status.claimable) {
                                this.leftState = 4;
                            }
                        } else {
                            this.leftState = 1;
                        }
                        break;
                    case 5:
                        if (game.status.menuShown) {
                            this.rightState = 2;
                        } else if (game.status.playing) {
                            this.rightState = 3;
                            if (game.status.chowMode) {
                                this.rightState = 5;
                            } else if (!game.status.discarded && game.status.claimable) {
                                this.rightState = 4;
                            }
                        } else {
                            this.rightState = 1;
                        }
                        break;
                    case 6:
                        if (game.status.menuShown) {
                            this.downState = 2;
                        } else if (game.status.playing) {
                            this.downState = 3;
                            if (game.status.chowMode) {
                                this.downState = 5;
                            } else if (!game.status.discarded && game.status.claimable) {
                                this.downState = 4;
                            }
                        } else {
                            this.downState = 1;
                        }
                        break;

                    case 8:
                        if (game.status.menuShown) {
                            this.fireState = 2;
                        } else if (game.status.playing) {
                            this.fireState = 3;
                            if (!game.status.discarded && game.status.claimable) {
                                this.fireState = 4;
                            } else if (game.status.chowMode) {
                                this.fireState = 5;
                            }
                        } else {
                            this.fireState = 1;
                        }
                }
            }

            // '*' on screen 0 returns to the screen shown before it
            if (this.screenId == 0) {
                int pressedKey = this.lastTouchKey;
                GameCanvas canvas = this;
                if (pressedKey == 42) {
                    System.gc();
                    canvas.screenId = canvas.lastState;
                    if (!canvas.loading) {
                        MJGame.soundSetting = bestScore;
                    }

                    if (MJGame.soundSetting == 1) {
                        MJGame.music.play();
                    }

                    if (canvas.loading) {
                        canvas.game.status.menuShown = true;
                        MJGame.soundSetting = bestScore;
                        canvas.loading = false;
                    } else {
                        canvas.game.status.menuShown = false;
                    }

                    canvas.repaint();
                    canvas.serviceRepaints();
                }
            }

            if (this.screenId == 300) {
                if (this.lastTouchKey == -6) {
                    this.screenId = 400;
                    this.lastTouchKey = 0;
                }

                if (this.lastTouchKey == -7) {
                    this.lastTouchKey = 0;
                    if (bestScore == 1) {
                        MJGame.soundSetting = bestScore;
                        MJGame.music.play();
                    } else {
                        MJGame.soundSetting = bestScore;
                    }

                    this.screenId = 13;
                }

                this.lastTouchKey = 0;
            } else if (this.screenId == 400) {
                if (this.lastTouchKey == -6) {
                    try {
                        ((MIDlet) MJGame.midlet).platformRequest("http://portal.example/go/game");
                    } catch (Exception ignored) {
                    }

                    GameLoop.game.quit();
                    this.lastTouchKey = 0;
                }

                if (this.lastTouchKey == -7) {
                    GameLoop.game.quit();
                    this.lastTouchKey = 0;
                }
            }

            if (this.screenId == 401) {
                if (this.lastTouchKey == -6) {
                    try {
                        ((MIDlet) MJGame.midlet).platformRequest("http://portal.example/go/game");
                    } catch (Exception ignored) {
                    }

                    GameLoop.game.quit();
                    this.lastTouchKey = 0;
                    return;
                }

                if (this.lastTouchKey == -7) {
                    this.lastTouchKey = 0;
                    if (bestScore == 1) {
                        MJGame.soundSetting = bestScore;
                        MJGame.music.play();
                    } else {
                        MJGame.soundSetting = bestScore;
                    }

                    this.screenId = 13;
                    return;
                }
            }

        }
    }

    protected final void keyReleased(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            switch (keyCode) {

                case 50:
                    this.key2State = 0;
                    break;
                case 52:
                    this.key4State = 0;
                    break;
                case 53:
                    this.key5State = 0;
                    break;
                case 54:
                    this.key6State = 0;
                    break;
                case 55:
                    this.key7State = 0;
                    break;
                case 56:
                    this.cursorX = 0;
                    break;
                case 57:
                    this.cursorY = 0;
            }

            getGameAction(keyCode);

        }
    }

    public final void setMessage(int message) {
        currentTile2 = null;
        this.frame = message;
        this.repaint();
        this.serviceRepaints();
        this.frame = 0;
    }

    public final void showItems(int sideNumber, boolean faceUp, Vector items, int[] indexes) {
        if (sideNumber != 0) {
            this.cursorItem = faceUp ? GameLoop.fanCount : 0;
            this.cursorSide = sideNumber - 1;
            this.claimed = true;
        } else {
            this.claimed = false;
        }

        this.repaint();
        this.serviceRepaints();

        try {
            Thread.sleep(1000L);
        } catch (Exception ignored) {
        }

        this.screenId = 37;
        this.discards = items;
        this.handIndexes = indexes;
        this.repaint();
        this.serviceRepaints();
    }

    private void drawTile(Graphics graphics, Tile tile, int x, int y, boolean hidden, int style) {
        if (tile != null && !hidden && tile.highlighted) {
            y = y - 3;
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(cursorImage, x + 3, y - 6, 20);
        }

        if (tile != null) {
            int faceIndex = tile.faceIndex;

            if (tile.kind != 5) {
                drawIcon(graphics, x, y, style, faceIndex);
            }

        }
    }

    private void drawTileAt(Graphics graphics, Tile tile, int x, int y, int style) {
        drawIcon(graphics, x, y, style, tile.faceIndex);
    }

    public final void selectTile(int sideNumber, Tile tile) {
        ++counter;
        if (closing) {
            closing = false;
        }

        if (counter == 1) {
            firstOpen = true;
        } else {
            firstOpen = false;
            needsSave = false;
        }

        this.cursorItem = -1;
        this.dialogSide = sideNumber - 1;
        currentTile2 = tile;
        heldTile = tile;
        this.frame = 0;
        this.repaint();
        this.serviceRepaints();
    }

    public final void setTiles(Vector choices) {
        this.choiceList = choices;
        this.allResolved = true;

        for (int index = 0; index < choices.size(); ++index) {
            Tile tile = (Tile) choices.elementAt(index);

            if (FanCalculator.findTileIn(this.pendingTiles, tile.suit, tile.rank) == null) {
                this.allResolved = false;
                this.pendingTiles.addElement(tile);
            }
        }

        this.buttonEnabled[1] = true;

        if (!this.allResolved) {
            this.currentSeat = 1;
            this.activeSection = 1;
        }

        this.repaint();
        this.serviceRepaints();
    }

    public final void selectLastTile() {
        if (this.currentTile != null) {
            this.currentTile.highlighted = false;
        }

        this.currentTile = (Tile) this.board.tiles.lastElement();
        this.currentTile.highlighted = true;

        if (this.needsRedraw2) {
            game.claim.waiting = false;
            this.needsRedraw2 = false;
        }

        if (game.claim.options.size() > 0) {
            this.buttonEnabled[1] = true;
            this.currentSeat = 1;
            this.activeSection = 1;
        }

        this.repaint();
        this.serviceRepaints();
        this.hasDrawn = true;
    }

    public final void resetBoard(MeldEvaluator board) {
        this.board = board;
        this.screenId = 1;
        this.currentSeat = 0;
        this.hasDrawn = false;
        currentTile2 = null;
        this.cursorItem = -1;
        int index = 0;

        do {
            this.buttonEnabled[index] = false;
        } while (++index < 4);

        this.pendingTiles.removeAllElements();
        this.repaint();
        this.serviceRepaints();
    }

    public final void markSection(int section) {
        boolean wasSet = this.buttonEnabled[0];
        this.buttonEnabled[section] = true;
        this.currentSeat = 1;

        if (!wasSet) {
            this.activeSection = section;
        }

    }

    public final void setSections(Tile[][] grid) {
        this.rowIndex = 0;
        int index = 0;

        do {
            if (grid[index] != null) {
                this.colIndex = index;
                ++this.rowIndex;
            }
        } while (++index < 3);

        this.grid = grid;
        this.buttonEnabled[3] = true;
        this.currentSeat = 1;
        if (!this.buttonEnabled[0] && !this.buttonEnabled[2]) {
            this.activeSection = 3;
        }

    }

    public final void setHighlight(int sideNumber, int item) {
        this.cursorItem = item;
        this.cursorSide = sideNumber - 1;
        this.repaint();
        this.serviceRepaints();
    }

    private void drawBoardTiles(Graphics graphics) {
        // bottom seat: melds
        try {
            for (int meldIndex = 0; meldIndex < MeldEvaluator.sections[0].size(); ++meldIndex) {
                Vector meld = (Vector) MeldEvaluator.sections[0].elementAt(meldIndex);

                for (int tileIndex = 0; tileIndex < 3; ++tileIndex) {
                    Tile tile;
                    boolean isExposed = (tile = (Tile) meld.elementAt(tileIndex)).marked;

                    if (tile.highlighted) {
                        tile.highlighted = false;
                    }

                    int tileX = (meldIndex * 3 + tileIndex) % 6 * 17 + 60;
                    int tileY = 259 + (meldIndex * 3 + tileIndex) / 6 * 23 + 17;
                    if (meld.size() % 3 == 0) {
                        drawTile(graphics, tile, tileX, tileY, false, 1);
                    } else if (meld.size() % 3 == 1) {
                        if (isExposed) {
                            drawIcon(graphics, tileX, tileY, 11, -1);
                        } else {
                            drawTile(graphics, tile, tileX, tileY, false, 1);
                        }

                        if (tileIndex == 1) {
                            drawTile(graphics, tile, tileX, tileY - 2, false, 1);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // bottom seat: hand
        try {
            int tileCount = board.tiles.size();

            for (int index = 0; index < tileCount; ++index) {
                Tile tile = (Tile) board.tiles.elementAt(index);
                int tileX;
                int tileY;

                if (MeldEvaluator.sections[0].size() < 3) {
                    tileY = index < 6 - MeldEvaluator.sections[0].size() * 3 ? 276 : 296;
                } else {
                    tileY = 296;
                }

                if ((index + MeldEvaluator.sections[0].size() * 3) / 6 == 0) {
                    tileX = 78 + (index + MeldEvaluator.sections[0].size() * 3) % 6 * 17 + 10;
                } else if ((index + MeldEvaluator.sections[0].size() * 3) / 7 == 0) {
                    tileX = 78;
                } else {
                    tileX = 78 + (index + MeldEvaluator.sections[0].size() * 3) % 7 * 17 + 17;
                }

                if (tileCount % 3 == 2 && index + 1 == tileCount) {
                    tileX = 209;
                    tileY = 297;
                }

                if (screenId == 1) {
                    drawTile(graphics, tile, tileX, tileY, false, 0);
                } else if (screenId == 37) {
                    drawTile(graphics, tile, tileX, tileY, false, 1);

                    if (MJGame.winnerSeat == 1 && index + 1 == tileCount && tileCount % 3 == 1) {
                        Tile lastTile;
                        if (currentTile2 != null) {
                            lastTile = currentTile2;
                        } else {
                            lastTile = heldTile;
                        }

                        drawTile(graphics, lastTile, 209, 297, false, 1);
                    }
                }
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }

        // left seat: melds
        TileList[] hands = game.getHands();
        new Vector();
        int meldCount;

        for (int meldIndex = (meldCount = MeldEvaluator.sections[1].size()) - 1; meldIndex >= 0; --meldIndex) {
            Vector meld = (Vector) MeldEvaluator.sections[1].elementAt(meldIndex);

            for (int tileIndex = 2; tileIndex >= 0; --tileIndex) {
                Tile tile;
                if ((tile = (Tile) meld.elementAt(tileIndex)).highlighted) {
                    tile.highlighted = false;
                }

                boolean isExposed = tile.marked;
                int tileX = 17 - (meldIndex * 3 + tileIndex) / 6 * 21 + 17 + 10;
                int tileY = 206 - (meldIndex * 3 + tileIndex) % 6 * 15 - 5;
                if (meld.size() % 3 == 0) {
                    drawTileAt(graphics, tile, tileX, tileY, 5);
                } else if (meld.size() % 3 == 1) {
                    if (isExposed && screenId == 1) {
                        drawIcon(graphics, tileX, tileY, 12, -1);
                        if (tileIndex == 1) {
                            drawIcon(graphics, tileX, tileY - 5, 12, -1);
                        }
                    } else {
                        drawTile(graphics, tile, tileX, tileY, false, 5);
                        if (tileIndex == 1) {
                            drawTile(graphics, tile, tileX, tileY - 5, false, 5);
                        }
                    }
                }
            }
        }

        // left seat: hand, face down while playing unless revealed
        for (int index = hands[1].size() - 1; index >= 0; --index) {
            int offset = 0;
            int tileY;
            if ((index + meldCount * 3) / 6 == 0) {
                tileY = 186 - (index + meldCount * 3) % 6 * 15 + 15 - 10;
            } else if ((index + meldCount * 3) / 7 == 0) {
                tileY = 196;
            } else {
                tileY = 186 - (index + meldCount * 3 + 1) % 7 * 15 + 15 - 5;
            }

            if (screenId == 1 && !canClaim) {
                if (meldCount < 3) {
                    offset = index < 6 - meldCount * 3 ? 34 : 10;
                } else if (meldCount >= 2) {
                    offset = 10;
                }

                drawIcon(graphics, offset, tileY, 3, 0);
            }

            if (screenId == 1 && canClaim) {
                if (index + meldCount * 3 >= 15 && MJGame.winnerSeat != 2) {
                    continue;
                }

                Tile tile = (Tile) hands[1].elementAt(index);
                if (meldCount < 3) {
                    offset = index < 6 - meldCount * 3 ? 37 : 17;
                } else if (meldCount >= 2) {
                    offset = 17;
                }

                if (MJGame.winnerSeat == 2 && hands[1].size() % 3 == 2 && index + 1 == hands[1].size()) {
                    offset = 44;
                    tileY = 230;
                }

                drawTileAt(graphics, tile, offset, tileY, 5);
                if (MJGame.winnerSeat == 2 && index + 1 == hands[1].size() && hands[1].size() % 3 == 1) {
                    offset = 44;
                    tileY = 230;
                    if (currentTile2 != null) {
                        drawTileAt(graphics, currentTile2, 44, 230, 5);
                    } else {
                        drawTileAt(graphics, heldTile, 44, 230, 5);
                    }
                }
            }

            if (screenId == 37 && (index + meldCount * 3 < 15 || MJGame.winnerSeat == 2)) {
                Tile tile = (Tile) hands[1].elementAt(index);
                if (meldCount < 3) {
                    offset = index < 6 - meldCount * 3 ? 39 : 17;
                } else if (meldCount >= 2) {
                    offset = 17;
                }

                if (MJGame.winnerSeat == 2 && hands[1].size() % 3 == 2 && index + 1 == hands[1].size()) {
                    offset = 44;
                    tileY = 230;
                }

                drawTileAt(graphics, tile, offset, tileY, 5);
                if (MJGame.winnerSeat == 2 && index + 1 == hands[1].size() && hands[1].size() % 3 == 1) {
                    if (currentTile2 != null) {
                        drawTileAt(graphics, currentTile2, 44, 230, 5);
                    } else {
                        drawTileAt(graphics, heldTile, 44, 230, 5);
                    }
                }
            }
        }

        drawBottomTiles(graphics);
        drawLeftTiles(graphics);
    }

}
