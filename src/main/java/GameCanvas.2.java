import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
    extends Canvas {
    private MJGame game;
    public int screenId;
    private int lastState;
    public boolean running = false;
    private boolean loading;
    private Image logoImage = null;
    private Image backImage = null;
    public static boolean isLoading, isPaused, isFinished, buttonsEnabled, closing, firstOpen;
    public static int bestScore = 0;
    public int logoStage = 0;
    String introText = "杀手：\n一个路过打酱油的小跟班，在这江湖里，听命于姬无力。";
    public int currentSeat;
    int charsShown = 0;
    int scrollOffset = 0;
    public int storyTimer = 0;
    public String storyText = "\u8bdd\u8bf4\u660e\u521d\uff0c\u4e03\u4fa0\u4e89\u9738\uff0c\u8c01\u5f53\u8001\u5927\uff0c\u5f00\u59cb\u6390\u67b6\u3002\u5200\u5149\u5251\u5f71\uff0c\u62f3\u6253\u811a\u8e22\uff0c\u6597\u4e89\u65e0\u679c\uff0c\u6700\u7ec8\u548c\u89e3\u3002\u5c31\u8fd9\u6837\uff0c\u4e03\u4fa0\u53e4\u9547\u5efa\u6210\u4e86......";
    static int frameCounter = 0;
    public boolean[] buttonEnabled = new boolean[] {
        false, false, false, false, true};
    public Tile[][] grid;
    static int charIndex = 0;
    public Vector choiceList;
    private TileList pendingTiles;
    private Random random;
    public int pageIndex = 0;

    public final void clearFlags() {
        for (int i = 0; i < this.buttonEnabled.length - 1; i++) {
            this.buttonEnabled[i] = false;
        }
        this.currentSeat = 0;
    }

    public boolean canKong = false;
    public boolean canPong = false;

    public GameCanvas(MJGame mjgame, Display display) {
        new Random();
        ((Canvas) this).setFullScreenMode(true);
        this.grid = new Tile[3][];
        this.choiceList = new Vector();
        this.pendingTiles = new TileList();
        this.game = mjgame;
        this.random = new Random();
        font = Font.getFont(0, 0, 8);
        backgroundImage3 = this.loadImage("res1", "juanzhou.png");
        buttonImage = loadImage("res1", "fly1.png");
        soundImage = this.loadImage("res1", "sound.png");
        digitSheet = this.loadImage("res1", "num.png");
    }

    public final void loadMainImages() {
        eatActionsImage = this.loadImage("res1", "eatActions.png");
        dealerImage = this.loadImage("res1", "dealer.png");
        imgDigitsLarge = this.loadImage("res1", "num2.png");
        badgeSheet = this.loadImage("res1", "cards_left.png");
        badgeSheetAlt = this.loadImage("res1", "cards_right.png");
        cardsImage = this.loadImage("res1", "cards.png");
        countScoresImage = this.loadImage("res1", "countscores.png");
        buttonSheet = this.loadImage("res1", "word1.png");
        imgButtonsB = this.loadImage("res1", "word4.png");
        boardImage = this.loadImage("res1", "star.png");
        pieceSheet = this.loadImage("res1", "word2.png");
        cursorImage = this.loadImage("res1", "arrow.png");
        drawDealerImage = this.loadImage("res1", "drawdealer.png");
        animImages = new Image[10];
        for (int i = 1; i <= 3; i++) {
            animImages[i - 1]
                = loadImage("res1", new StringBuffer("sz").append(i).append(".png").toString());
        }
        diceSheet = this.loadImage("res1", "goldback.png");
        mTableImage = this.loadImage("res1", "mtable3.png");
        actionsImage = this.loadImage("res1", "actions3.png");
        bottomWidget = this.loadImage("res1", "cardsBack3.png");
        leftCardImage = this.loadImage("res1", "leftcard3.png");
        buttonSheet2 = this.loadImage("res1", "head.png");
        soundImage = this.loadImage("res1", "sound.png");
    }

    public final void loadPanelImages() {
        this.loadImage("res1", "select.png");
        buttonPressedImage = this.loadImage("res1", "pause.png");
        this.loadImage("res1", "talk.png");
        this.loadImage("res1", "talkRect.png");
        arrowImage3 = this.loadImage("res1", "leftPoint.png");
        checkImage = this.loadImage("res1", "skill.png");
        iconImage1 = this.loadImage("res1", "skill1.png");
        cursorImage3 = this.loadImage("res1", "maob.png");
        frameImage = this.loadImage("res1", "skillShow.png");
        iconImage4 = this.loadImage("res1", "skillIntro.png");
        iconImage5 = this.loadImage("res1", "rect.png");
    }

    public static void releaseMainImages() {
        eatActionsImage = null;
        dealerImage = null;
        imgDigitsLarge = null;
        countScoresImage = null;
        buttonSheet = null;
        imgButtonsB = null;
        boardImage = null;
        pieceSheet = null;
        cursorImage = null;
        drawDealerImage = null;
        mTableImage = null;
        actionsImage = null;
        leftCardImage = null;
        buttonSheet2 = null;
        avatarImage = null;
        buttonPressedImage = null;
        arrowImage3 = null;
        checkImage = null;
        iconImage1 = null;
        frameImage = null;
        iconImage4 = null;
        iconImage5 = null;
        System.gc();
    }

    public static void releaseAllImages() {
        eatActionsImage = null;
        dealerImage = null;
        imgDigitsLarge = null;
        badgeSheet = null;
        badgeSheetAlt = null;
        cardsImage = null;
        countScoresImage = null;
        buttonSheet = null;
        imgButtonsB = null;
        boardImage = null;
        pieceSheet = null;
        cursorImage = null;
        drawDealerImage = null;
        for (int i = 1; i <= 3; i++) {
            animImages[i - 1] = null;
        }
        mTableImage = null;
        actionsImage = null;
        bottomWidget = null;
        leftCardImage = null;
        buttonSheet2 = null;
        avatarImage = null;
        buttonPressedImage = null;
        arrowImage3 = null;
        checkImage = null;
        iconImage1 = null;
        frameImage = null;
        iconImage4 = null;
        iconImage5 = null;
        System.gc();
    }

    public final void resetState() {
        if (logoStage != 1 && logoStage != 0) {
            logoImage = null;
            backImage = null;
        }
        screenId = 105;
    }

    public final void loadXhjnImages() {
        countImage = this.loadImage("res1", "xhjn.png");
        bandImage = this.loadImage("res1", "xhjn1.png");
        backgroundImage2 = this.loadImage("res1", "xhjnbj.png");
    }

    public static void releaseXhjnImages() {
        countImage = null;
        bandImage = null;
        backgroundImage2 = null;
    }

    public final void loadHeroImages() {
        avatarImage = this.loadImage("res1", "touxiang.png");
        heroBgImage = this.loadImage("res1", "HeroBG.png");
        bottomBarImage = this.loadImage("res1", "intro.png");
        lockImage = this.loadImage("res1", "suo.png");
        frameImages = new Image[8];
        frameImages[0] = this.loadImage("res1", "JS0.png");
        frameImages[1] = this.loadImage("res1", "JS7.png");
        frameImages[2] = this.loadImage("res1", "JS5.png");
        frameImages[3] = this.loadImage("res1", "JS1.png");
        frameImages[4] = this.loadImage("res1", "JS3.png");
        frameImages[5] = this.loadImage("res1", "JS2.png");
        frameImages[6] = this.loadImage("res1", "JS4.png");
        frameImages[7] = this.loadImage("res1", "JS6.png");
    }

    public static void releaseHeroImages() {
        avatarImage = null;
        heroBgImage = null;
        bottomBarImage = null;
        frameImages = null;
        lockImage = null;
    }

    public final void loadDialogImages() {
        bottomLeftImage = this.loadImage("res1", "duihua.png");
        backgroundFrames = new Image[2];
        backgroundFrames[0] = this.loadImage("res1", "kezhan0.png");
        backgroundFrames[1] = this.loadImage("res1", "kezhan1.png");
        avatarDialogImages = new Image[2];
        avatarDialogImages[0] = this.loadImage("res1", "touxiangDH0.png");
        avatarDialogImages[1] = this.loadImage("res1", "touxiangDH1.png");
        characterFrames = new Image[1];
        characterFrames[0] = this.loadImage("res1", "ggtj.png");
        overlayImage = this.loadImage("res1", "tishi.png");
    }

    public static void releaseDialogImages() {
        backgroundFrames = null;
        avatarDialogImages = null;
        characterFrames = null;
    }

    public final void loadMenuImages() {
        logoImage = this.loadImage("res1", "gamelogo.png");
        backImage = this.loadImage("res1", "word.png");
        cursorImage2 = this.loadImage("res1", "word3.png");
        arrowUpImage = this.loadImage("res1", "arrow1.png");
        arrowImage = this.loadImage("res1", "arrow.png");
        arrowRightImage = this.loadImage("res1", "arrow2.png");
        aImage = this.loadImage("res1", "a.png");
        bImage = this.loadImage("res1", "b.png");
        this.loadImage("res1", "ggtj.png");
        this.loadImage("res1", "sure.png");
        backImage2 = this.loadImage("res1", "back.png");
        flashImage = this.loadImage("res1", "section.png");
        footerImage = this.loadImage("res1", "queding.png");
        arrowImage2 = this.loadImage("res1", "fengquan.png");
    }

    private static Font font;
    private static Image arrowUpImage, arrowImage, arrowRightImage;
    private static Image buttonSheet2, avatarImage;
    private static Image aImage, bImage;
    private static Image heroBgImage, bottomBarImage, lockImage;
    private static Image[] frameImages;
    private static Image backImage2, flashImage;
    private static Image backgroundImage3, bottomLeftImage;
    private static Image countImage, bandImage, backgroundImage2;
    private static Image[] backgroundFrames, avatarDialogImages;
    private static Image[] characterFrames;
    private static Image overlayImage;
    private static Image countScoresImage;
    private static Image soundImage;
    private static Image leftCardImage;
    private static Image digitSheet;
    private static Image actionsImage;
    private static Image eatActionsImage;
    private static Image diceSheet, badgeSheet, badgeSheetAlt;
    private static Image buttonSheet, imgButtonsB, cursorImage;
    public static Image cardsImage;
    private static Image boardImage, pieceSheet;
    private static Image dealerImage, bottomWidget, drawDealerImage;
    private static Image[] animImages;
    private static Image mTableImage;
    private static Image arrowImage2;
    private static Image imgDigitsLarge;
    private static Image cursorImage2, buttonImage, buttonPressedImage, mapImage, cloudImage, arrowImage3, checkImage;
    private static Image iconImage1, frameImage, cursorImage3, iconImage4, iconImage5;
    private static Image footerImage;

    public final void releaseLogoImages() {
        logoImage = null;
        this.backImage = null;
        System.gc();
    }

    public static void collectGarbage() {
        System.gc();
    }

    public final void loadMapImages() {
        if (mapImage == null) {
            mapImage = this.loadImage("res1", "map.png");
        }
        if (cloudImage == null) {
            cloudImage = this.loadImage("res1", "house.png");
        }
    }

    public static void releaseMapImages() {
        mapImage = null;
        cloudImage = null;
        mTableImage = null;
        System.gc();
    }

    public final void loadGirlImages() {
        this.loadImage("res1", "girl.png");
        this.loadImage("res1", "touxiangSMALL.png");
    }

    public static void collectGarbageNow() {
        System.gc();
    }

    public static void releaseSoundImage() {
        soundImage = null;
    }

    protected final void hideNotify() {
        if (screenId != 0) {
            this.lastState = screenId;
            if (screenId == 1 && this.game.table.playing) {
                this.loading = true;
            } else {
                bestScore = MJGame.soundState;
            }
        }
        screenId = 0;
        MJGame.soundState = 0;
        MJGame.soundPlayer.stop();
    }

    protected final void showNotify() {
    }

    private static void drawImageClipped(Graphics graphics, Image image,
                                         int x, int y, int width, int height, int offsetX, int offsetY) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offsetX, y - offsetY, 0);
    }

    // Trailing bytes of a PNG IEND chunk.
    private static byte[] endMarker
        = {
        (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66,
        (byte) 96, (byte) -126};
}
