/*
 * Runs the whole display and key input of a four-player mahjong game on a 240x320 full-screen MIDP
 * canvas. paint dispatches on screenId to draw the deal animation, the table, the round-end and
 * settlement screens, the story curtain and dialogues, the map, help pages, prompts and the
 * loading screen. keyPressed and keyReleased record each key as a small state code that the game
 * loop polls: 1 plain, 2 pause menu, 3 skill menu, 4 skill chosen, 5 picking an opponent. The game
 * loop drives a round through resetBoard, selectLastTile, showDiscard, showDraw, offerAction,
 * setChowOptions, setKongChoices, showClaim and showRoundEnd; most of them set fields and then
 * force a synchronous repaint. Images sit in static fields. They are loaded in groups from the
 * packed "res1" resource by loadImage and nulled in groups to free memory, and the loading screen
 * (104/105) does the switch to the next screen.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas{
    private Tile table = null;
    /**
     * Die faces from 1 to 6, rolled on the frame where dealStep is 13 and reused unchanged by the
     * later deal steps, so the dice stop changing once the roll is over.
     */
    private int diceA = 1;
    private int diceB = 1;
    public boolean flag = false;
    static int opmax = 0;
    private int LINES_PER_PAGE = 10;
    private int ROLE_PER_LINE = 5;
    private static String[] turns = new String[120];
    private static String last_turn = "";

    /**
     * Newline characters in these texts are forced line breaks for both wrapText variants, which
     * end the current line on '\n' instead of drawing it.
     */
    String challengeHelpText ="挑战模式中，默认\n只能用白展堂来玩。\n当选中了一个人进入牌局，"
            + "需要赢了所有对手，才算过掉本关。再次进入挑战模式，即可解锁其他人。\n*操作指南*\n按上下左右键或者2、4、6、8键选择；\n"
            + "按确定键或5键选定操作；\n长按9键看所有桌面牌；\n左软键暂停菜单，确定，右软键返回。\n按7键打开技能菜单，使用时注意是否足够积分。"
            + "一共有5个技能，分别为葵花点穴手，我是无双，排山倒海，七舅老爷，一毛不拔；"
            + "若不使用技能可按右键退出；使用葵花点穴手技能时需要选择对手来使用，在对手头像上有箭头指示，点确定键后再用左右键选择对方的牌，只能换对手没吃没碰没杠的牌；"
            + "我是无双技能是在玩家胡了以后使赢得的积分翻倍；一毛不拔技能是玩家被对手胡了该扣分时而不被扣分；七舅老爷技能是可以看到其他对手的牌；"
            + "排山倒海技能是让自己手里的牌全部换成新的";
    String rulesText = "本款麻将的游戏规则为广东鸡平胡,特色在于除了特殊牌型按规定的番数计算,普通牌型和附加番数相加以3番封顶。\n\n"
            + "*普通牌形*\n鸡胡:\n什么牌都可以胡,可吃碰杠,0番；\n平胡:\n全部都是顺子,1番;\n碰碰胡:\n全部都是刻子,2番;\n混一色:\n由字牌及另外单一花色组成,2番;\n\n"
            + "*附加番数*\n自摸:1番;\n风位:\n拿到本盘门风的刻子1番;\n三元牌:\n拿到中,发,白一个刻子1番；两个刻子,2番；\n\n"
            + "*特殊牌型*\n清一色:\n由同一花色组成,4番;\n混碰:\n混一色+碰碰胡,4番;\n"
            + "清碰:\n清一色+碰碰胡,5番;\n混么九:\n由么九刻子和字牌组成,5番;\n小三元:\n拿齐中、发、白两组刻子,一组对子,5番;\n小四喜:\n"
            + "拿齐东、南、西、北三组刻子,一组对子,5番;\n字一色:\n由字牌组组成的刻子牌型,6番;\n"
            + "清么九:\n只由么九两种牌组成的刻子牌型,6番;\n大三元:\n拿齐中、发、白三组刻子,6番;\n大四喜:\n拿齐东、南、西、北四组刻子,6番;\n"
            + "十三么:\n么九万筒索、东、南、西、北、中、发、白各一张,再摸到其中任意一张牌作将,6番.\n"
            + "天胡:\n庄家起手胡牌,6番\n"
            + "地胡:\n起牌后,第一圈里闲家自摸的第一张牌胡牌,6番\n"
            + "人胡:\n起牌后,庄家打出的第一张牌,闲家吃胡,6番";
    /**
     * drawCredits draws every line at x 16, 20 pixels apart from y 55, so the leading spaces do
     * the centering by hand; adding or removing spaces moves a line sideways.
     */
    private String[] creditLines = {"                -内容提供-",
            "         示例内容工作室",
            "             (示例)出品方", "                -代理发行-",
            "             示例发行商",
            "         发行合作工作室", "                -客服电话-",
            "             4000000000", "                -客服邮箱-",
            "       support@publisher.example"};
    /**
     * Loading-screen hints. paint picks one with Math.abs(random.nextInt()) % 6, giving an index
     * from 0 to 5 that matches the six entries.
     */
    private static String[] tipLines = {"按7能快速查看并使用技能", "游戏帮助可以使你更容易上手", "合理运用技能能反败为胜",
            "换牌时按左右键可选择牌", "使用技能时要注意选择对手", "使用技能需消耗积分"};
    String baiZhantangIntro = "白展堂：\n'金牌秘密'特工，白三娘之子。专属技能：\n葵花点穴手：\n让人一对手麻痹，然后从对手牌中换去一张牌。";
    String wuShuangIntro = "祝无双：\n外号二胖，和老白同是葵花派弟子。曾在葵花派负责几百人的伙食。\n专属技能：我叫无双：天下无敌，好事成双，得分两倍。";
    String tongXiangyuIntro = "佟湘玉：\n同福客栈掌柜，龙门镖局千金，其背景地位不言而喻。专属技能：\n一毛不拔：如对手糊了，那么该扣分时不扣分。";
    String yanXiaoliuIntro = "燕小六：\n邢捕头徒弟，七侠镇捕头。\n口头禅：\n帮我照顾好我七舅老爷。\n专属技能：\n七舅老爷：\n可以看到其他对手的牌。";
    String guoFurongIntro = "郭芙蓉：\n同福客栈打杂的，其父是郭巨侠，其名号在江湖上如雷贯耳。\n专属技能：排山倒海：让自己手里的牌全部换新的。";
    String lvXiucaiIntro = "吕秀才：\n真名吕轻侯，三岁识千字，五岁背唐诗，七岁熟读四书五经，八岁精通诗词歌赋。因命运坎坷，后在同福客栈打工，最终抱得美人归。";
    String introText = "杀手：\n一个路过打酱油的小跟班，在这江湖里，听命于姬无力。";
    String wuLiIntro = "姬无力：\n姬无命的弟弟。职业杀手。跟同福客栈有血海深仇，但天网恢恢疏而不漏，善恶终将得到应有的报应。";
    /**
     * Indexed by game.loop.choice in drawSkillMenu, so the order must match the five skill names
     * that method shows for choices 0 to 4.
     */
    private static String[] skillCosts = {"换取对手一张牌，1700积分",
            "使赢取的积分翻倍,1000积分",
            "避免被扣分，800积分", "透视对方的牌,1500积分","重新洗牌，800积分"};
    static int counter2 = 0;
    static int counter3 = 0;
    static int frameCount = 0;
    public static boolean dragonPung;
    public static boolean roundWindPung;
    public static boolean seatWindPung;
    public static boolean isRunning;
    public static boolean heavenlyHand;
    public static boolean firstDiscard;
    public static boolean firstDiscardWin;
    public int state = 0;
    public static int menuSelect = 0;
    public static int machineState = 0;
    public int subState = 0;
    public int timer;
    public int page = 0;
    public static boolean soundEnabled = false;
    public boolean menuOpen = false;
    public boolean dialogOpen = false;
    public int menuIndex = 0;
    public int menuLength = 5;
    public int key8State = 0;
    public int key9State = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int tickCounter = 0;
    public int waitCounter = 0;
    public int selectedRow = 0;
    public int selectedColumn = 0;
    public int roundCount = 0;
    public int turnCount = 0;
    public int scoreDelta = 0;
    public int messageIndex = 0;
    public int delayCounter = 0;
    public int blinkCounter = 0;
    private Image offscreenImage = null;
    /**
     * Upright tile-face sheet. drawIcon cuts a 13x16 frame at x = 13 * faceIndex, so faceIndex 4
     * starts at x 52.
     */
    public static Image tileFacesImage = null;
    public int selectedSkill;
    private int skillTimer;
    // 一毛不拔 was used this round
    public boolean skillActive;
    public boolean active = true;
    public boolean drawing = false;
    public int discardsThisRound = 0;
    private boolean isInit = false;
    private MJGame game;
    private MeldEvaluator board;
    public int screenId;
    /**
     * Vector of Hashtables from the round result. drawSettlementScreen reads element 0 and its
     * "score" and "name" keys, so the vector must hold at least one entry when screen 2 is drawn.
     */
    public Vector fanResults;
    /**
     * Round score change per seat. Index 0 is the bottom player, shown at the foot of the
     * settlement screen; indexes 1 to 3 are shown across the top.
     */
    private int[] scoreChanges;
    public Tile currentTile;
    public boolean tileSelected;
    /**
     * Survives after shownDiscard is cleared by a draw, so the round-end layout can still show the
     * tile a player won on.
     */
    public static Tile lastDiscard;
    public static Tile lastTile;
    /**
     * Seat of the last discard minus one: 0 bottom, 1 left, 2 top, 3 right. paint uses it to
     * choose where the star and the discarded face go.
     */
    public int discardSide;
    private int calloutSide;
    /**
     * -1 shows no callout. 0 to 3 pick a 13-pixel row of claimWordsImage; 4 to 8 pick a 22-pixel
     * row of fanWordsImage starting at row 2, so item 6 reads from y 88.
     */
    public int calloutItem = -1;
    public boolean hasWinner;
    /**
     * Action buttons. setKongChoices enables index 1 and setChowOptions index 3, and offerAction
     * reads index 0 as an offered win. Index 4 starts true, and clearFlags and resetBoard stop
     * their loops before it, so that button stays lit.
     */
    public boolean[] buttonEnabled = new boolean[] {
        false, false, false, false, true};
    /**
     * Cursor slot in the action bar. In inputMode 1 it is a button index 0 to 4, in mode 2 a chow
     * option 0 to 2, and in mode 3 a kong choice.
     */
    public int activeSection;
    /**
     * Three chow slots. A null slot is an option that cannot be taken, and drawMenuBar shows it
     * from row 17 of eatActionsImage.
     */
    public Tile[][] chowOptions;
    public int chowOptionCount;
    public int lastChowOption;
    public Vector kongChoices;
    /**
     * True when every tile passed to setKongChoices was already in pendingTiles, meaning nothing
     * new to offer this time.
     */
    public boolean allResolved;
    /**
     * Kong tiles already offered this round, matched by suit and rank. resetBoard empties it, so a
     * new round offers them again.
     */
    private TileList pendingTiles;
    private static Image arrowUpImage;
    private static Image arrowImage;
    private static Image arrowRightImage;
    private static Image headsImage;
    private static Image avatarImage;
    private static Image portraitImage;
    private static Image badgeImage;
    private static Image heroBgImage;
    private static Image bottomBarImage;
    private static Image lockImage;
    private static Image[] frameImages;
    private static Image backButtonImage;
    private static Image sectionTitleImage;
    private static Image scrollImage;
    private static Image dialogBoxImage;
    private static Image countImage;
    private static Image bandImage;
    private static Image xhjnBackgroundImage;
    private static Image[] backgroundFrames;
    private static Image[] avatarDialogImages;
    private static Image[] characterFrames;
    private static Image overlayImage;
    private static Image lastPageImage;
    private static Image exitImage;
    private String[] dialogueLines;
    /**
     * Sub-phase of the current chapter. 0 and 2 are dialogue passes, 1 is a typed text or overlay
     * frame, and 10 makes the settlement screen type text and then leave for the map.
     */
    public int storyStep;
    private static Image countScoresImage;
    private static Image soundImage;
    private static Image leftCardImage;
    private static Image digitSheet;
    private static Image actionsImage;
    private static Image eatActionsImage;
    private static Image goldBackImage;
    private static Image leftTileFacesImage;
    private static Image rightTileFacesImage;
    private static Image fanWordsImage;
    private static Image moreFanWordsImage;
    private static Image cursorImage;
    public static Image starImage;
    private static Image claimWordsImage;
    private static Image dealerImage;
    private static Image tileBacksImage;
    private static Image drawDealerImage;
    private static Image tileBackImage;
    private static Image[] diceImages;
    private static Image mTableImage;
    private static Image seatWindImage;
    private static Image imgDigitsLarge;
    private Random random;
    public int scrollOffset = 0;
    // 是否赢了
    private boolean hasWon;
    // 是否输了
    private boolean hasLost;
    /**
     * 描画标志
     */
    private boolean redrawFlag;
    public boolean actionsVisible;
    // 对局结果：1 胜出，2 落败，0 继续
    public int matchResult;
    private static Image titleWordsImage;
    private static Image flyImage;
    private static Image pauseMenuImage;
    private static Image mapImage;
    private static Image houseImage;
    private static Image leftPointImage;
    private static Image skillImage;
    private static Image lockedSkillImage;
    private static Image skillMenuImage;
    private static Image menuCursorImage;
    private static Image skillIntroImage;
    private static Image rectImage;
    private static Image confirmImage;
    /**
     * Frame counter for the map, wrapped at 100. Its parity moves the chapter marker up and down
     * by 2 pixels on alternate frames.
     */
    private int animStep;
    /**
     * On screen 37, when matchResult is 1 or 2, this grows by 4 per frame and stops once it
     * reaches 320.
     */
    public int comboCount;
    /**
     * The reveal flags are cleared by paint on screen 1 once revealTimer passes 50, so a reveal
     * lasts 51 frames.
     */
    public boolean revealRightHand;
    public boolean revealTopHand;
    public boolean revealLeftHand;
    private int revealTimer;
    /**
     * Intro timer. drawIntro adds 4 per frame and draws the dialogue once it reaches 170 and the
     * curtain is open. The map screen resets it to 0 so the next intro starts closed.
     */
    private int frameIndex = 0;
    private static Font font;
    public int tipIndex;
    public int nextScreenId;
    public int loadProgress;
    private int loadTick;
    public boolean isAiTurn;
    /**
     * Counts frames while insufficientScore is set. paint clears both after the counter passes 10,
     * so the message lasts 11 frames.
     */
    private int insufficientScoreTimer;
    public boolean insufficientScore;
    public boolean actionBarShown;
    /**
     * Story chapter from 0 to 3. It selects the quarter-height row of the section title and band
     * images, the epilogue text, the opponents' heads and which skills are unlocked.
     */
    public int chapter;
    /**
     * Index into the current dialogueLines. drawIntro steps it when a line's pages run out and
     * clamps it at the last line, so the final line stays on screen until storyStep changes.
     */
    public int lineIndex;
    /**
     * Set once the typed intro of chapters 1 to 3 has finished or 9 is pressed; until then
     * drawIntro shows only the typing screen.
     */
    public boolean introTyped;
    /**
     * In chapter 3, firstMatch and secondMatch choose which three opponent heads drawStatusPanel
     * shows. With both false, no heads are drawn there.
     */
    public boolean firstMatch = false;
    public boolean secondMatch = false;
    public static int dragonCount = 0;
    /**
     * Runs 0 to 6 in drawSkillMenu; divided by 2 it gives rect frames 0 to 3, each shown for two
     * frames except frame 3.
     */
    private int animFrame;
    /**
     * Characters typed by typeText and typeTextAdvance. prepareText fills it from statusText and
     * must run before either typing method.
     */
    private char[] inputChars;
    /**
     * Number of characters already typed. typeTick advances every frame and charsShown every
     * second frame, so text appears at half the frame rate.
     */
    int charsShown = 0;
    int typeTick;
    int scrollLine;
    int curtainOffset = 0;
    public int dealTileCount;
    // AI pause after a discard nobody claims: 1200 - 200 * speed ms
    public int speed;
    public boolean discardHint, discardFlash;
    // PNG 文件头
    private static byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};

    /**
     * Screen to return to after the pause screen 0. hideNotify records it only when the current
     * screen is not 0, so a second hide does not overwrite it with 0.
     */
    private int lastScreenId;
    public boolean running = false;
    /**
     * Set when the canvas is hidden on the table with the skill menu open. The '*' handler then
     * reopens the pause menu instead of the table.
     */
    private boolean skillMenuWasOpen;
    private Image logoImage = null;
    private Image menuWordsImage = null;
    /**
     * Gates the extra self-draw and pung fan words on the settlement screen; when false, only the
     * hand pattern is drawn.
     */
    public static boolean isLowFan;
    public static int savedSoundSetting = 0;
    /**
     * beginTransition keeps the logo and menu word images while this is 0 or 1 and drops them for
     * any other value.
     */
    public int logoStage = 0;
    /**
     * 0 shows the bare action bar; 1 buttons, 2 chow options, 3 kong choices, as drawn by
     * drawMenuBar. On screen 1, mode 0 plus hasDrawn false makes keyPressed ignore keys.
     */
    public int inputMode;
    public int storyTimer = 0;
    // the prologue, typed out first in story mode
    public String statusText = "\u8bdd\u8bf4\u660e\u521d\uff0c\u4e03\u4fa0\u4e89\u9738\uff0c\u8c01\u5f53\u8001\u5927\uff0c\u5f00\u59cb\u6390\u67b6\u3002\u5200\u5149\u5251\u5f71\uff0c\u62f3\u6253\u811a\u8e22\uff0c\u6597\u4e89\u65e0\u679c\uff0c\u6700\u7ec8\u548c\u89e3\u3002\u5c31\u8fd9\u6837\uff0c\u4e03\u4fa0\u53e4\u9547\u5efa\u6210\u4e86......";
    /**
     * Progress of wrapText(int, int) through pendingText. setText resets both; wrapText leaves
     * charIndex at the text length when done.
     */
    static int frameCounter = 0;
    static int charIndex = 0;
    /**
     * First wrapped line shown in a dialogue box. When it reaches the line count, drawIntro resets
     * it to 0 and moves to the next dialogue line.
     */
    public int pageIndex = 0;

    /**
     * Leaves buttonEnabled[4] set because the loop stops one short of the array's end; inputMode 0
     * makes drawMenuBar draw only the base bar.
     */
    public final void clearFlags() {
        for (int i = 0; i < this.buttonEnabled.length - 1; i++) {
            this.buttonEnabled[i] = false;
        }
        this.inputMode = 0;
    }

    /**
     * Loads only the scroll, loading-fly, sound and digit images that the first screens need. The
     * other groups come later through the load methods.
     */
    public GameCanvas(MJGame mjgame, Display display) {
        new Random();
        setFullScreenMode(true);
        this.chowOptions = new Tile[3][];
        this.kongChoices = new Vector();
        this.pendingTiles = new TileList();
        this.game = mjgame;
        this.random = new Random();
        // Font.getFont(0, 0, 8) is FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL. The static font is shared
        // by every text-drawing method here, including the static wrapText helpers.
        font = Font.getFont(0, 0, 8);
        scrollImage = this.loadImage("res1", "juanzhou.png");
        flyImage = loadImage("res1", "fly1.png");
        soundImage = this.loadImage("res1", "sound.png");
        digitSheet = this.loadImage("res1", "num.png");
    }

    /**
     * Table-play image group. paint assumes it is loaded before screens 1, 37, 44 and 4 are shown,
     * apart from mTableImage, which paint reloads itself when null.
     */
    public final void loadMainImages() {
        eatActionsImage = this.loadImage("res1", "eatActions.png");
        dealerImage = this.loadImage("res1", "dealer.png");
        imgDigitsLarge = this.loadImage("res1", "num2.png");
        leftTileFacesImage = this.loadImage("res1", "cards_left.png");
        rightTileFacesImage = this.loadImage("res1", "cards_right.png");
        tileFacesImage = this.loadImage("res1", "cards.png");
        countScoresImage = this.loadImage("res1", "countscores.png");
        fanWordsImage = this.loadImage("res1", "word1.png");
        moreFanWordsImage = this.loadImage("res1", "word4.png");
        starImage = this.loadImage("res1", "star.png");
        claimWordsImage = this.loadImage("res1", "word2.png");
        cursorImage = this.loadImage("res1", "arrow.png");
        drawDealerImage = this.loadImage("res1", "drawdealer.png");
        // Slot 0 holds the tumbling-dice strip and slots 1 and 2 the die-face strips with 15-pixel
        // frames, read by the deal animation in paint.
        diceImages = new Image[10];
        for (int i = 1; i <= 3; i++) {
            diceImages[i - 1]
                = loadImage("res1", new StringBuffer("sz").append(i).append(".png").toString());
        }
        goldBackImage = this.loadImage("res1", "goldback.png");
        mTableImage = this.loadImage("res1", "mtable3.png");
        actionsImage = this.loadImage("res1", "actions3.png");
        tileBacksImage = this.loadImage("res1", "cardsBack3.png");
        leftCardImage = this.loadImage("res1", "leftcard3.png");
        headsImage = this.loadImage("res1", "head.png");
        soundImage = this.loadImage("res1", "sound.png");
    }

    /**
     * Pause-menu and skill-menu images drawn over the table by paint and drawSkillMenu.
     */
    public final void loadPanelImages() {
        this.loadImage("res1", "select.png");
        pauseMenuImage = this.loadImage("res1", "pause.png");
        this.loadImage("res1", "talk.png");
        this.loadImage("res1", "talkRect.png");
        leftPointImage = this.loadImage("res1", "leftPoint.png");
        skillImage = this.loadImage("res1", "skill.png");
        lockedSkillImage = this.loadImage("res1", "skill1.png");
        menuCursorImage = this.loadImage("res1", "maob.png");
        skillMenuImage = this.loadImage("res1", "skillShow.png");
        skillIntroImage = this.loadImage("res1", "skillIntro.png");
        rectImage = this.loadImage("res1", "rect.png");
    }

    /**
     * Nulls the table images but keeps the tile-face sheets, tile backs, dice and gold back.
     * drawLoadingScreen calls it when going to the map or prologue, then System.gc lets the memory
     * be reclaimed.
     */
    public static void releaseMainImages() {
        eatActionsImage = null;
        dealerImage = null;
        imgDigitsLarge = null;
        countScoresImage = null;
        fanWordsImage = null;
        moreFanWordsImage = null;
        starImage = null;
        claimWordsImage = null;
        cursorImage = null;
        drawDealerImage = null;
        mTableImage = null;
        actionsImage = null;
        leftCardImage = null;
        headsImage = null;
        avatarImage = null;
        pauseMenuImage = null;
        leftPointImage = null;
        skillImage = null;
        lockedSkillImage = null;
        skillMenuImage = null;
        skillIntroImage = null;
        rectImage = null;
        System.gc();
    }

    /**
     * Unlike releaseMainImages, this also drops the face sheets, tile backs and dice. diceImages
     * must already exist from loadMainImages because the loop indexes it directly.
     */
    public static void releaseAllImages() {
        eatActionsImage = null;
        dealerImage = null;
        imgDigitsLarge = null;
        leftTileFacesImage = null;
        rightTileFacesImage = null;
        tileFacesImage = null;
        countScoresImage = null;
        fanWordsImage = null;
        moreFanWordsImage = null;
        starImage = null;
        claimWordsImage = null;
        cursorImage = null;
        drawDealerImage = null;
        for (int i = 1; i <= 3; i++) {
            diceImages[i - 1] = null;
        }
        mTableImage = null;
        actionsImage = null;
        tileBacksImage = null;
        leftCardImage = null;
        headsImage = null;
        avatarImage = null;
        pauseMenuImage = null;
        leftPointImage = null;
        skillImage = null;
        lockedSkillImage = null;
        skillMenuImage = null;
        skillIntroImage = null;
        rectImage = null;
        System.gc();
    }

    /**
     * Screen 105 makes the next paint run the loading screen, which then picks the destination
     * from mainMenuItem.
     */
    public final void beginTransition() {
        if (logoStage != 1 && logoStage != 0) {
            logoImage = null;
            menuWordsImage = null;
        }
        screenId = 105;
    }

    /**
     * Chapter-count (five frames tall), chapter band (four frames tall) and background images used
     * by screen 159 and by story step 4 of chapter 3.
     */
    public final void loadXhjnImages() {
        countImage = this.loadImage("res1", "xhjn.png");
        bandImage = this.loadImage("res1", "xhjn1.png");
        xhjnBackgroundImage = this.loadImage("res1", "xhjnbj.png");
    }

    public static void releaseXhjnImages() {
        countImage = null;
        bandImage = null;
        xhjnBackgroundImage = null;
    }

    /**
     * The eight frameImages slots are filled in an order different from the file numbering, so the
     * slot index and the file number do not match.
     */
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

    /**
     * Two backgrounds are chosen by chapter % 2. The avatar sheet is cut into seven columns by
     * drawIntro. releaseDialogImages later drops these arrays but keeps dialogBoxImage and
     * overlayImage.
     */
    public final void loadDialogImages() {
        dialogBoxImage = this.loadImage("res1", "duihua.png");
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

    /**
     * Main-menu group: logo, menu words, arrows, back and confirm buttons, section titles and the
     * seat-wind markers used on the table.
     */
    public final void loadMenuImages() {
        logoImage = this.loadImage("res1", "gamelogo.png");
        menuWordsImage = this.loadImage("res1", "word.png");
        titleWordsImage = this.loadImage("res1", "word3.png");
        arrowUpImage = this.loadImage("res1", "arrow1.png");
        arrowImage = this.loadImage("res1", "arrow.png");
        arrowRightImage = this.loadImage("res1", "arrow2.png");
        aImage = this.loadImage("res1", "a.png");
        bImage = this.loadImage("res1", "b.png");
        this.loadImage("res1", "ggtj.png");
        this.loadImage("res1", "sure.png");
        backButtonImage = this.loadImage("res1", "back.png");
        sectionTitleImage = this.loadImage("res1", "section.png");
        confirmImage = this.loadImage("res1", "queding.png");
        seatWindImage = this.loadImage("res1", "fengquan.png");
    }
    private static Image aImage, bImage;
    public static Image cardsImage;

    /**
     * Only the instance logo fields are cleared; the static menu images stay loaded.
     */
    public final void releaseLogoImages() {
        logoImage = null;
        this.menuWordsImage = null;
        System.gc();
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * The null checks make repeated calls cheap; each image is read once until releaseMapImages
     * clears it.
     */
    public final void loadMapImages() {
        if (mapImage == null) {
            mapImage = this.loadImage("res1", "map.png");
        }
        if (houseImage == null) {
            houseImage = this.loadImage("res1", "house.png");
        }
    }

    /**
     * Also drops mTableImage. paint reloads it when a table screen appears, and drawLoadingScreen
     * reloads it for most menu destinations.
     */
    public static void releaseMapImages() {
        mapImage = null;
        houseImage = null;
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

    /**
     * The platform calls this when the canvas leaves the display. The current screen is
     * remembered, screen 0 (the "press *" pause) is set, and music is stopped with the sound
     * setting forced to 0.
     */
    protected final void hideNotify() {
        if (screenId != 0) {
            this.lastScreenId = screenId;
            if (screenId == 1 && this.game.loop.skillMenuOpen) {
                this.skillMenuWasOpen = true;
            } else {
                // The sound setting is saved only when the skill menu was not open. In the other
                // case the '*' handler restores the earlier saved value and reopens the pause
                // menu.
                savedSoundSetting = MJGame.soundSetting;
            }
        }
        screenId = 0;
        MJGame.soundSetting = 0;
        MJGame.music.stop();
    }

    protected final void showNotify() {
    }

    /**
     * Sprite-sheet blit. The clip limits drawing to the width x height destination box, and the
     * image is shifted so sheet point (offsetX, offsetY) lands at (x, y); drawing at x - 39 with a
     * 13-wide clip shows frame 3 of a 13-pixel strip. The clip stays set, so callers reset it
     * before full-screen drawing.
     */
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

    /**
     * Page shown on the text screens 16 to 18. It is static so previousPage and nextPage can
     * change it; drawTextPage clamps it to the last page.
     */
    static int textPage = 0;
   private int linesPerPage = 10;
/**
 * Index of the last filled slot in textLines, so a text has lineCount + 1 lines. The page loops
 * use i <= lineCount for that reason.
 */
private static int lineCount = 0;
/**
 * Deal animation step on screen 44. Above 1 the left wall shows, above 2 the top, above 3 the
 * right, and above 4 the bottom. Steps 5 to 12 tumble the dice, 13 rolls them and 14 on holds the
 * result.
 */
public int dealStep = 0;
/**
 * Main-menu selection. It also tells the 105 loading screen where to go when it finishes, and
 * drawLoadingScreen resets it to 0 afterwards.
 */
public int mainMenuItem = 0;
public boolean canPlay = false;
public boolean canHu = false;
public boolean paused = false;
    private int drawingSeat = 0;
   /**
    * Tile just discarded, drawn with a star at its seat. showDraw and resetBoard set it to null,
    * which hides it.
    */
   public static Tile shownDiscard;
   private static Image rightButtonImage;
   private static Image leftButtonImage;
private boolean slidingBack;

/**
 * Draws one frame for the current screenId. Several independent if-chains run in turn: first the
 * prompt images, then the table screens, then the screen-1 callout, then the menu, text, map and
 * prompt screens, most of which return early. The order matters, because later drawing covers
 * earlier drawing.
 */
public final void paint(Graphics g) {
		try {

// Exit-related prompts 300 and 400 are whole-screen images loaded lazily from /logo the first time
// they are shown. Screen 401 draws its yes/no text directly; keyPressed handles the answers.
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
            // Collects garbage before drawing when less than 250000 bytes are free, which reduces
            // the chance of running out of memory while images are created during the frame.
            if (Runtime.getRuntime().freeMemory() < 250000L) {
                System.gc();
            }
            // The non-short-circuit '|' evaluates every comparison but gives the same result as
            // '||'. These five screens share the table background, which is reloaded here if a
            // release method cleared it.
            boolean tableScreen = screenId == 44 | screenId == 1 | screenId == 37 | screenId == 9 | screenId == 4;
            if (tableScreen) {
                if (mTableImage == null) {
                    mTableImage = loadImage("res1", "mtable3.png");
                }
                g.drawImage(mTableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            // The deal animation is drawn in table coordinates. translate(32, 56) shifts every
            // following call, so a wall tile given at (40, 2) lands at screen (72, 58).
            if (screenId == 44) {
                // 开局掷骰动画
                g.setClip(0, 0, 240, 320);
                g.drawImage(mTableImage, 0, 0, 20);
                g.translate(32, 56);
                // Entries 0 to 7 are where the first tumbling die sits on frames 0 to 7 of the
                // roll; entries 8 and 9 are where the two final faces are drawn.
                int[][] screenPositions = new int[][]{{39, 71}, {68, 72}, {62, 75}, {56, 76}, {53, 80}, {50, 83}, {52, 87}, {50, 92}, {51, 93}, {102, 102}};
                if (this.dealStep > 4 && this.dealStep < 13) {
                    // How far the second tumbling die sits from the first on each of the eight
                    // frames.
                    int[][] animOffsets = new int[][]{{12, 7}, {14, 8}, {18, 9}, {23, 11}, {29, 11}, {36, 11}, {44, 11}, {49, 10}};
                    // Width and height for each die on each frame, two entries per frame (first
                    // die, then second), so 16 entries cover the eight frames.
                    int[][] animFrameSizes = new int[][]{{15, 14}, {15, 14}, {15, 13}, {15, 14}, {15, 14}, {16, 15}, {16, 16}, {18, 17}, {16, 16}, {17, 18}, {17, 14}, {18, 16}, {16, 16}, {15, 18}, {16, 18}, {16, 18}};
                    int frameIdx = this.dealStep - 5;
                    int srcY = 0;
                    // The strip x offset is the sum of the widths of every earlier entry. For
                    // frameIdx 2 it adds entries 0 to 3 (60): the first die is cut 15 wide from x
                    // 60 and placed at (62, 75), the second 16 wide from x 75 and placed at (80,
                    // 84).
                    for (int k = 0; k < frameIdx << 1; ++k) {
                        srcY += animFrameSizes[k][0];
                    }
                    drawImageClipped(g, diceImages[0], screenPositions[frameIdx][0], screenPositions[frameIdx][1], animFrameSizes[frameIdx << 1][0], animFrameSizes[frameIdx << 1][1], srcY, 0);
                    drawImageClipped(g, diceImages[0], screenPositions[frameIdx][0] + animOffsets[frameIdx][0], screenPositions[frameIdx][1] + animOffsets[frameIdx][1], animFrameSizes[(frameIdx << 1) + 1][0], animFrameSizes[(frameIdx << 1) + 1][1], srcY + animFrameSizes[frameIdx << 1][0], 0);
                } else if (this.dealStep == 13) {
                    // The dice are re-rolled on every paint while dealStep is 13, so the faces
                    // kept for step 14 are those of the last step-13 frame. Each face is a
                    // 15-pixel frame: a 4 reads from x 45.
                    Random rnd = new Random();
                    this.diceA = (Math.abs(rnd.nextInt()) % 6) + 1;
                    this.diceB = (Math.abs(rnd.nextInt()) % 6) + 1;
                    drawImageClipped(g, diceImages[1], screenPositions[8][0], screenPositions[8][1], 15, 18, 15 * (this.diceA - 1), 0);
                    drawImageClipped(g, diceImages[2], screenPositions[9][0], screenPositions[9][1], 15, 18, 15 * (this.diceB - 1), 0);
                } else if (this.dealStep >= 14) {
                    drawImageClipped(g, diceImages[1], screenPositions[8][0], screenPositions[8][1], 15, 18, 15 * (this.diceA - 1), 0);
                    drawImageClipped(g, diceImages[2], screenPositions[9][0], screenPositions[9][1], 15, 18, 15 * (this.diceB - 1), 0);
                }
                int i;
                // Two passes draw the two rows of each wall, six tiles per row, 15 pixels apart on
                // the sides and 17 across the top and bottom. Each wall appears once dealStep
                // passes its threshold, so the walls build up one by one.
                for (i = 0; i < 6; ++i) {
                    if (this.dealStep > 1) {
                        drawIcon(g, 2, 47 + (i * 15), 3, 0);
                    }
                    if (this.dealStep > 2) {
                        drawIcon(g, 40 + (i * 17), 2, 2, 0);
                    }
                    if (this.dealStep > 3) {
                        g.setClip(149, 49, 10, 12);
                        drawIcon(g, 149, 47 + (i * 15), 4, 0);
                    }
                    if (this.dealStep > 4) {
                        drawImageClipped(g, tileBacksImage, 40 + (i * 17), 163, 17, 23, 119, 0);
                    }
                }
                for (i = 0; i < 6; ++i) {
                    if (this.dealStep > 1) {
                        drawIcon(g, 17, 47 + (i * 15), 3, 0);
                    }
                    if (this.dealStep > 2) {
                        drawIcon(g, 40 + (i * 17), 12, 2, 0);
                    }
                    if (this.dealStep > 3) {
                        drawIcon(g, 164, 47 + (i * 15), 4, 0);
                    }
                    if (this.dealStep > 4) {
                        drawImageClipped(g, tileBacksImage, 40 + (i * 17), 173, 17, 23, 119, 0);
                    }
                }
                // The dealer marker is shown until the bottom wall appears. Its place depends on
                // dealer seats 1 to 4; any other value leaves it at (0, 0).
                if (this.dealStep <= 4) {
                    int dx = 0;
                    int dy = 0;
                    switch (MJGame.dealer) {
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
                    // the marker's places are screen coordinates: undo the table's shift
                    g.translate(-32, -56);
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(dealerImage, dx, dy, Graphics.TOP | Graphics.LEFT);
                }
            } else if (screenId == 1) {
                if (this.revealTopHand | this.revealRightHand | this.revealLeftHand) {
                    ++this.revealTimer;
                }
                if (this.revealTimer > 50) {
                    this.revealTopHand = false;
                    this.revealRightHand = false;
                    this.revealLeftHand = false;
                    this.revealTimer = 0;
                }
                if (this.insufficientScore) {
                    ++this.insufficientScoreTimer;
                }
                if (this.insufficientScoreTimer > 10) {
                    this.insufficientScore = false;
                    this.insufficientScoreTimer = 0;
                }
                // Layer order: discards and the side panels first, then every seat's tiles, then
                // the action bar, so the bar and tiles cover the panel where they overlap.
                drawStatusPanel(g);
                drawBoardTiles(g);
                drawMenuBar(g);
                // drawingSeat is non-zero only during showDraw's synchronous repaint, so this back
                // tile at the drawing seat appears for that one frame.
                if (this.drawingSeat == 2 || this.drawingSeat == 3 || this.drawingSeat == 4) {
                    if (this.drawingSeat == 2) {
                        drawIcon(g, 2, 140, 3, 0);
                    } else if (this.drawingSeat == 3) {
                        drawIcon(g, 20, 2, 2, 0);
                    } else if (this.drawingSeat == 4) {
                        drawIcon(g, 164, 21, 4, 0);
                    }
                }
                // The star is drawn first and the discarded face on top of it, offset (17, 13)
                // into the star, at a place chosen by discardSide.
                if (shownDiscard != null) {
                    g.setClip(0, 0, 240, 320);
                    g.setClip(0, 0, 240, 320);
                    if (this.discardSide == 0) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(starImage, 118, 231, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 135, 244, 1, shownDiscard.faceIndex);
                    } else if (this.discardSide == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(starImage, 21, 155, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 39, 168, 1, shownDiscard.faceIndex);
                        if (this.actionsVisible) {
                        }
                    } else if (this.discardSide == 2) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(starImage, 111, 22, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 128, 35, 1, shownDiscard.faceIndex);
                        if (this.actionsVisible) {
                        }
                    } else if (this.discardSide == 3) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(starImage, 180, 165, Graphics.TOP | Graphics.LEFT);
                        drawIcon(g, 197, 178, 1, shownDiscard.faceIndex);
                    }
                }
                // Skill menu and pause menu are overlays. The pause branch redraws the table image
                // over the whole screen first, so the pause menu hides the game; the cursor moves
                // 28 pixels per selected item.
                if( game.loop.skillMenuOpen){
                   drawSkillMenu(g);
                }
              // An exit request closes the pause menu for later frames, but the menu is still
              // drawn on this one.
              if( game.loop.menuActive  ){
                if( game.loop.exitRequested  ){
                  game.loop.menuActive  = false;
                }
             g.setClip(0, 0, 240, 320);
            g.drawImage(mTableImage, 0, 0,  0);
             g.drawImage(menuCursorImage, 23, 63+ (28* game.loop.selected), 0);
             g.drawImage(pauseMenuImage,60,60 , 0);
             g.drawImage(confirmImage, 1 , 319, 36);
          }
            } else if (screenId == 4) {
                drawTileGrid(g);
            } else if (screenId != 5) {
             // The settlement screen turns canPlay off on every frame it is shown.
             if (screenId == 2) {
                canPlay = false;
                drawSettlementScreen(g);
            } else if (screenId == 159) {   //故事
                g.setColor(0x00FFFFFF);
                g.setClip(0, 0, 240, 320);
                g.fillRect(0, 0, 240, 320);
                g.setClip(0 ,0 , 240, 320 );
  g.drawImage(xhjnBackgroundImage, 0, 0, 0);
  g.drawImage(dialogBoxImage, 0, 320, 36);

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
                        // The check keeps the map record from being written again when the entry
                        // is already 0. Entries up to chapter + 1 = 3 are touched, since chapter
                        // stays below 3 here.
                        if (game.maps[chapter + 1] != 0) {
                            game.maps[chapter + 1] = 0;
                            MJGame.saveRecord("map"+(chapter + 1), game.maps[chapter + 1]+"", false);
                        }
                        paused = false;
                        canHu = false;
                        tipIndex = Math.abs(random.nextInt()) % 6;
                        calloutItem = -1;
                        shownDiscard = null;
                        typeTick = 0;
                        charsShown = 0;
                        beginTransition();
                        dealStep = 0;
                        nextScreenId = 102;
                        mainMenuItem = 1;
                        screenId = 105;
                        chapter++;
                    }
                } else {
                    g.setFont(font);
                    drawTextLines(g, lines, 40, 256, (font.getHeight() + 2) * 2, 0x000000);
                }
                g.setClip(0, 0, 240, 320);
                g.drawImage(overlayImage, 0, 30, 0);
                // countImage is five frames tall and the clip shows one fifth. The band clip is
                // one quarter of bandImage, shifted up by chapter quarters, so chapter 2 shows the
                // third frame.
                g.setClip(0, 50, 240, countImage.getHeight() / 5);
                g.drawImage(countImage, 40, 66 - countImage.getHeight() / 5, 0);
                g.setClip(110, 70, bandImage.getWidth(), bandImage.getHeight() / 4);
                g.drawImage(bandImage, 110, 70 - (chapter * bandImage.getHeight() / 4), 0);
            } else if (screenId == 37) {
                // Screen 37 draws tiles before the status panel, the reverse of screen 1, so
                // discards cover the tiles where they meet. Exceptions are printed and skip the
                // rest of this screen's drawing.
                try {
                    drawBoardTiles(g);
                    drawStatusPanel(g);
                    if (hasWinner) {
                        // The hint is drawn four times in the outline colour, offset by one pixel
                        // each way, then once in yellow at the centre to give outlined text.
                        // Anchor 0x14 is TOP|LEFT.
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
                            g.drawImage(starImage, 100, 240, 0x14);
                            drawImageClipped(g, claimWordsImage, 119, 259, 13, 13, 0, 0);
                        } else if (winner == 2) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(starImage, 26, 92, 0x14);
                            drawImageClipped(g, claimWordsImage, 45, 111, 13, 13, 0, 0);
                        } else if (winner == 3) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(starImage, 93, 18, 0x14);
                            drawImageClipped(g, claimWordsImage, 112, 37, 13, 13, 0, 0);
                        } else if (winner == 4) {
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(starImage, 185, 220, 0x14);
                            drawImageClipped(g, claimWordsImage, 204, 239, 13, 13, 0, 0);
                        }
                        // comboCount grows only while a match result is known (1 or 2) and a
                        // winner is shown.
                        if (matchResult == 1 | matchResult == 2) {
                            if (comboCount < 320) {
                                comboCount += 4;
                            }
                        }
                    } else if (!hasWinner) {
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
  // Anchor 0x6 is VCENTER|LEFT, so the sound image's left edge is at x 0 and its middle at y 160.
  g.drawImage(soundImage, 0, 160, 0x6);
            }





 else if (screenId == 77) {//角色选择

        // Hero selection. avatarImage is a grid of 86x86 cells: column = hero index 0 to 7, row =
        // game.persons value for the centre hero. The neighbours above and below are drawn from
        // row 1 and wrap around, 0 to 7 and 7 to 0.
        g.setClip(0, 0, 240, 320);

        g.drawImage(heroBgImage, 0, 0, 0);
        g.drawImage(bottomBarImage, 15 , 319 - 24, 36);
        g.drawImage(arrowUpImage, 135, 20, 0);

        g.setFont(font);
        drawFooterPage(g, 28, 192);


            // The upper neighbour is hero heroIndex - 1, or 7 when heroIndex is 0; its cell is
            // moved left by 86 per index.
            g.setClip(180, 0, 86, 86);
            g.drawImage(avatarImage, 180 - (game.loop.heroIndex-1 < 0 ? 7 : game.loop.heroIndex-1) * 86, -86, 0);

            g.setClip(110, 75, 86, 86);
            // For the centre hero, game.persons[heroIndex] chooses the row, so a value of 1 shows
            // that hero's second-row picture.
            g.drawImage(avatarImage, 110 - (game.loop.heroIndex * 86), 75 - (game.persons[game.loop.heroIndex] * 86), 0);


                g.setClip(180, 150, 86, 86);
                g.drawImage(avatarImage, 180 - (game.loop.heroIndex + 1 > 7 ? 0 : game.loop.heroIndex + 1) * 86, -86+150, 0);
            // A lock icon is drawn on each neighbour whose persons value is 1, using the same wrap
            // as the pictures: for heroIndex 0 the upper check reads persons[7], and for 7 the
            // lower check reads persons[0].
            if(game.loop.heroIndex < 7) {
                if(game.persons[game.loop.heroIndex + 1] == 1) {
                   g.setClip(0, 0, 240, 320);
                    g.drawImage(lockImage, 202, 150 + 20, 0);
                }
                if(game.loop.heroIndex == 0) {
                    if(game.persons[7] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 18, 0);
                    }
                }else{
                    if(game.persons[game.loop.heroIndex - 1] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 18, 0);
                    }
                }
            } else {
                if(game.loop.heroIndex == 7) {
                    if(game.persons[game.loop.heroIndex - 1] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 18, 0);
                    }
                    if(game.persons[0] == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(lockImage, 202, 150 + 20, 0);
                    }
                }
            }
            // The centre hero gets its own lock when locked, so the player can see whether the
            // current choice can be played.
            if(game.persons[game.loop.heroIndex] == 1){
              g.setClip(0, 0, 240, 320);
                    g.drawImage(lockImage, 130, 20+75, 0);
            }

        g.setClip(0, 0, 240, 320);
        g.drawImage(backButtonImage, 240, 320, 40);

   }  else if (screenId == 158) {
        // The prologue is typed in vertical columns. typeText switches to the map (102) once every
        // character is shown or 9 is held.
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


   // Callouts are drawn after the screen content and only on screen 1, so they appear above the
   // tiles. calloutSide 0 to 3 picks the star position, and calloutItem picks a claim word (0 to
   // 3) or a fan word (4 to 8).
   if (calloutItem != -1 && screenId == 1) {
   int sideNo =  calloutSide ;
   int item =calloutItem;
   if ( sideNo == 0) {
    g.setClip(0, 0, 240, 320);
      g.drawImage(starImage, 100, 220, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,claimWordsImage, 119, 239, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,fanWordsImage, 98, 32, 57, 22, 0, (item - 4 + 2) * 22);
      }
           } else  if ( sideNo == 1) {
     g.setClip(0, 0, 240, 320);
      g.drawImage(starImage, 26, 92, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,claimWordsImage, 45, 111, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,fanWordsImage, 31, 106, 57, 22, 0, (item - 4 + 2) * 22);
      }
           }else  if ( sideNo == 2) {

    g.setClip(0, 0, 240, 320);
      g.drawImage(starImage, 93, 18, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,claimWordsImage, 112, 37, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,fanWordsImage, 98, 32, 57, 22, 0, (item - 4 + 2) * 22);
      }

           }else  if ( sideNo == 3) {
    g.setClip(0, 0, 240, 320);
      g.drawImage(starImage, 185, 220, Graphics.TOP | Graphics.LEFT);
      if (item >= 0 && item <= 3) {
        drawImageClipped(g,claimWordsImage, 204, 239, 13, 13, 0, item * 13);
      } else if (item >= 4 && item <= 8) {
        drawImageClipped(g,fanWordsImage, 190, 234, 57, 22, 0, (item - 4 + 2) * 22);
      }
           }
    }
    g.setFont(font);
   // Text and credit screens 14 to 21 and 107 reuse the table image as background.
   if ((screenId > 13 && screenId <= 21) || screenId == 107) {
            g.setClip(0, 0, 240, 320);
            g.setClip(0, 0, 240, 320);
            g.drawImage(mTableImage, 0, 0, 0);
            if (screenId == 15 || screenId == 16 || screenId == 17 || screenId == 18
                    || screenId == 19 || screenId == 20 || screenId == 21) {
                g.setClip(0, 0, 240, 320);
            }
        }

  // Main menu. The highlighted item is one 36-pixel row of menuWordsImage: items up to 6 use their
  // own row, larger items use row item - 2, so item 9 reads from y 252.
  if (screenId == 13) {
       g.setClip(0, 0, 240, 320);
       g.drawImage(logoImage, 0, 0, 0);


   if (mainMenuItem > 6) {
      drawImageClipped(g, menuWordsImage, 58, 320-65, 158, 36, 0, 36 * (mainMenuItem - 2));
       } else {
      drawImageClipped(g, menuWordsImage, 58, 320-65, 158, 36, 0, 36 * mainMenuItem);

       }

       g.setClip(0, 0, 240, 320);
       g.drawImage(bImage, 240-55, 320-65, 0);
       g.drawImage(aImage, 10, 320-65, 0);
       return;
  }
  // Help page. Arrows show which way the pages go: on page 0 only arrowImage, on the last page
  // only arrowRightImage, otherwise both. With lineCount 23 and 10 lines per page the last page is
  // 2. A text with 10 lines or fewer counts as page 0 first.
  if (screenId == 16) {

       g.setClip(0, 0, 240, 320);
       g.drawImage(backButtonImage, 190, 320-35, 0);
       drawImageClipped(g,titleWordsImage, 55, 11, 151, 36, 0, 0);
       drawTextPage(g, 60, 70);

      if (textPage == 0) {
        g.drawImage(arrowImage, 200, 320-118 , 0);
        return;
      }
      if(textPage == lineCount / linesPerPage) {
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
      }
        g.drawImage(arrowImage, 200, 320-118 , 0);
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
 }
  if (screenId == 17) {

       g.setClip(0, 0, 240, 320);
       g.drawImage(backButtonImage, 190, 320-35, 0);
       drawImageClipped(g,titleWordsImage, 55, 11, 151, 36, 0, 36);
       drawTextPage(g, 60, 70);
       g.setFont(font);

      if (textPage == 0) {
        g.drawImage(arrowImage, 200, 320-118 , 0);
        return;
      }
      if(textPage == lineCount / linesPerPage) {
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
      }
        g.drawImage(arrowImage, 200, 320-118 , 0);
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
 }
  if (screenId == 18) {

       g.setClip(0, 0, 240, 320);
       g.drawImage(backButtonImage, 190, 320-35, 0);
       drawImageClipped(g,titleWordsImage, 55, 11, 151, 36, 0, 36);
       drawTextPage(g, 60, 70);

      if (textPage == 0) {
        g.drawImage(arrowImage, 200, 320-118 , 0);
        return;
      }
      if(textPage == lineCount / linesPerPage) {
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
      }
        g.drawImage(arrowImage, 200, 320-118 , 0);
        g.drawImage(arrowRightImage, 200, 320-223, 0);
        return;
 }
  // Credits (107), a blank screen (101) and the story intro (100) each hand off or return so
  // nothing below draws over them.
  if (screenId == 107) {
        drawCredits(g);
        return;
    }
  if (screenId == 101) {
        	return;
    }
  if (screenId == 100) {
            drawIntro(g);
            return;
   }
  // Map: four house sprites are cut from houseImage by clip and shift. The current chapter's house
  // is drawn again with a 13x20 marker that bobs 2 pixels with animStep parity, and the section
  // title shows the chapter's quarter row.
  if (screenId == 102) {   //地图

            g.drawImage(mapImage, 0, 0, 0);
            if (++animStep >= 100) {
                animStep = 0;
            }
            g.setClip(40, 115 , 95, 95);
            g.drawImage(houseImage, 40, 115, 0);
            g.setClip(0, 58 , 80, 70);
            g.drawImage(houseImage, 5, -115, 0);
            g.setClip(130, 88, 73, 74);
            g.drawImage(houseImage, -35, -80, 0);
            g.setClip(110, 12, 80, 77);
            g.drawImage(houseImage, 110, -80, 0);
            if(chapter == 0) {
              g.setClip(0, 55, 80, 75);
              g.drawImage(houseImage, -76, -118, 0);
              if(animStep%2 == 0) {
                g.setClip(33, 47, 13, 20);
                g.drawImage(houseImage, -166, 40, 0);
              } else {
                g.setClip(33, 49, 13, 20);
                g.drawImage(houseImage, -166, 42, 0);
              }
            } else if(chapter == 1) {
              g.setClip(105, 15, 88, 77);
              g.drawImage(houseImage, 25, -83, 0);
              if(animStep%2 == 0) {
                g.setClip(149, 10, 13, 20);
                g.drawImage(houseImage, -50, 3, 0);
              } else {
                g.setClip(149, 12, 13, 20);
                g.drawImage(houseImage, -50, 5, 0);
              }
            } else if(chapter == 2) {
              g.setClip(132, 85, 70, 75);
              g.drawImage(houseImage, -34, -9, 0);
              if(animStep%2 == 0) {
                g.setClip(159, 70, 13, 20);
                g.drawImage(houseImage, -40, 63, 0);
              } else {
                g.setClip(159, 72, 13, 20);
                g.drawImage(houseImage, -40, 65, 0);
              }
            } else if(chapter == 3) {
              g.setClip(48, 106, 90, 105);
              g.drawImage(houseImage, -54, 113, 0);
              if(animStep%2 == 0) {
                g.setClip(89, 114, 13, 20);
                g.drawImage(houseImage, -110, 107, 0);
              } else {
                g.setClip(89, 116, 13, 20);
                g.drawImage(houseImage, -110, 109, 0);
              }
            }


            g.setClip((240-sectionTitleImage.getWidth())/2, 265,sectionTitleImage.getWidth() ,sectionTitleImage.getHeight()/4);
            g.drawImage(sectionTitleImage,120, 265-(chapter*sectionTitleImage.getHeight()/4), 0x11);
            // Resetting the curtain and intro timer here means the next drawIntro starts with the
            // curtain closed.
            frameIndex = 0;
            curtainOffset = 0;



         g.setClip(0, 0, 240, 320);
       g.drawImage(backButtonImage, 239, 319, 40);
       return;

   }
  // Frame rate is 30 until hasLost and redrawFlag are both set, then 5, which slows the rest of
  // the loop.
  if (screenId == 103) {
    if (!hasLost) {
      GameLoop.frameRate = 30;
    }

    if (hasLost && redrawFlag) {
      GameLoop.frameRate = 5;
    } else if (hasLost && !redrawFlag) {
      GameLoop.frameRate = 30;
    }


    // scrollOffset moves one step per frame. At 110 (260 - 110 = 150) it turns back, at 105 it
    // turns forward again, so after the first pass it swings between 105 and 110. hasLost is set
    // once it reaches 72.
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
  // Screens 104 and 105 share the loading animation; drawLoadingScreen uses screenId to decide how
  // to leave.
  if (screenId == 104) {
        drawLoadingScreen(g);
        return;
    }
  if (screenId == 105) {
        drawLoadingScreen(g);
        return;
    }

  // Blank white screen; frameCount counts how many frames it has been shown.
  if (screenId == 106) {
      g.setColor( 0xffffff);
      g.fillRect(0, 0, 240, 320);

      frameCount++;
      return;
    }

  // The prompt is centred horizontally by its width and vertically by one line height plus 5; the
  // two answers sit in the bottom corners over the soft keys.
  if (screenId == 110) {
              String exitPrompt = "是否退出";
                 g.setColor(0);// 背景黑色
            g.fillRect(0, 0, 240, 320);
            g.setColor( 0xffffff);// 字体颜色白色
            g.setFont(font);

            g.drawString(exitPrompt, (240 - font
              .stringWidth(exitPrompt)) / 2,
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

  // Pause screen set by hideNotify; keyPressed returns to lastScreenId when '*' is pressed.
  if (screenId == 0) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0x00FFFFFF);
            g.setFont(font);
            g.drawString("按*键继续", 120, 140, Graphics.TOP | Graphics.HCENTER);
            return;
    }

  // Screen 301 is the last one handled; any other screen not matched above has already been drawn
  // or draws nothing more.
  if (screenId != 301) {
      return;
  }
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor( 0xffffff);
            g.setFont(font);
            g.drawString("是否回主菜单", 120, 160, Graphics.TOP | Graphics.HCENTER);
            // Anchor 36 is BOTTOM|LEFT, placing the confirm label over the left soft key.
            g.drawString("确定", 1, 319, 36 );
            g.drawString("返回", 239, 319, 40 );
            // 40为右下对齐
            return;
		} catch (Exception e) {
			// Any exception ends this frame's drawing with a printed trace; the next repaint tries
			// again with the same state.
			e.printStackTrace();
			return;
		}
    }

    static int stepCount = 0;
    public static boolean overlayShown;
    public static boolean roundOver;
    /**
     * Key state codes set by keyPressed: 1 plain, 2 pause menu, 3 skill menu, 4 skill chosen with
     * the list hidden, 5 picking an opponent. keyReleased clears only the number keys; soft keys,
     * arrows and fire stay set until resetKeys.
     */
    public int anyKeyState = 0;
    public int leftSoftState = 0;
    public int rightSoftState = 0;
    public int key2State = 0;
    public int key4State = 0;
    public int key5State = 0;
    public int key6State = 0;
    public int key7State = 0;
    public int leftState = 0;
    public int rightState = 0;
    public int upState = 0;
    public int downState = 0;
    public int fireState = 0;
    private boolean needsRedraw2 = false;
    /**
     * Set by selectLastTile and cleared by resetBoard. While false on screen 1 in inputMode 0,
     * keyPressed ignores every key.
     */
    public boolean hasDrawn;
    private int lastKeyCode;

    /**
     * Centres three lines as a block: the first y is (320 - 3 * (h + 5)) / 2, so with a 12-pixel
     * font the lines sit at 134, 151 and 168. 16777215 is 0xFFFFFF, white.
     */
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

    /**
     * Credits page: title row 2 (y 72) of titleWordsImage, then creditLines in colour 15843089,
     * which is 0xF1BF11, the same gold as the help pages.
     */
    private void drawCredits(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(backButtonImage, 190, 280, 0);
        drawImageClipped(graphics, titleWordsImage, 60, 6, 151, 36, 0, 72);
        graphics.setFont(font);

        for (int i = 0; i < creditLines.length; ++i) {
            graphics.setColor(15843089);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawString(creditLines[i], 16, 55 + i * 20, 0);
        }

    }

    /**
     * Records the key as state codes for the game loop to poll; the context (pause menu, skill
     * menu, chosen skill, opponent pick) decides the code. Afterwards it handles screens 0, 300,
     * 400 and 401 directly because they have no loop logic.
     */
    public final void keyPressed(int keyCode) {
        // On the table, keys are ignored until the player's tile is drawn, unless an action is on
        // offer (inputMode not 0).
        if (this.inputMode == 0 && this.screenId == 1 && !this.hasDrawn) {
            return;
        } else {
            running = true;
            int gameAction = 0;
            this.lastKeyCode = keyCode;
            this.anyKeyState = 1;
            // -6 and -7 are compared as the left and right soft keys. The left key gets code 4
            // when a skill has been chosen and its list is hidden.
            if (this.lastKeyCode == -6) {
                if (game.loop.menuActive) {
                    this.leftSoftState = 2;
                } else if (game.loop.skillMenuOpen) {
                    this.leftSoftState = 3;

                    if (!game.loop.skillListShown && game.loop.skillChosen) {
                        this.leftSoftState = 4;
                    }
                } else {
                    this.leftSoftState = 1;
                }
            } else if (this.lastKeyCode == -7) {
                if (game.loop.menuActive) {
                    this.rightSoftState = 2;
                } else if (game.loop.skillMenuOpen) {
                    this.rightSoftState = 3;
                } else {
                    this.rightSoftState = 1;
                }
            } else {
                // Number keys 2, 5, 6, 8 and fire test "skill chosen, list hidden" before
                // "choosing opponent", while 4 and the arrows test the opponent pick first, so
                // when both hold 4 and the arrows get code 5 and the others code 4. Key 7 is
                // always 1 and key 9 is 1 or 2.
                switch (this.lastKeyCode) {

                    case KEY_NUM2:
                        if (game.loop.menuActive) {
                            this.key2State = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.key2State = 3;
                            if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.key2State = 4;
                            } else if (game.loop.choosingOpponent) {
                                this.key2State = 5;
                            }
                        } else {
                            this.key2State = 1;
                        }
                        break;
                    case KEY_NUM4:
                        if (game.loop.menuActive) {
                            this.key4State = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.key4State = 3;
                            if (game.loop.choosingOpponent) {
                                this.key4State = 5;
                            } else if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.key4State = 4;
                            }
                        } else {
                            this.key4State = 1;
                        }
                        break;
                    case KEY_NUM5:
                        if (game.loop.menuActive) {
                            this.key5State = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.key5State = 3;
                            if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.key5State = 4;
                            } else if (game.loop.choosingOpponent) {
                                this.key5State = 5;
                            }
                        } else {
                            this.key5State = 1;
                        }
                        break;
                    case KEY_NUM6:
                        if (game.loop.menuActive) {
                            this.key6State = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.key6State = 3;
                            if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.key6State = 4;
                            } else if (game.loop.choosingOpponent) {
                                this.key6State = 5;
                            }
                        } else {
                            this.key6State = 1;
                        }
                        break;
                    case KEY_NUM7:
                        this.key7State = 1;
                        break;
                    case KEY_NUM8:
                        if (game.loop.menuActive) {
                            this.key8State = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.key8State = 3;
                            if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.key8State = 4;
                            } else if (game.loop.choosingOpponent) {
                                this.key8State = 5;
                            }
                        } else {
                            this.key8State = 1;
                        }
                        break;
                    case KEY_NUM9:
                        if (game.loop.menuActive) {
                            this.key9State = 2;
                        } else {
                            this.key9State = 1;
                        }
                }
                // getGameAction maps the raw code to UP, DOWN, LEFT, RIGHT or FIRE. On devices
                // that also map 2, 4, 6, 8 and 5 to these, one press sets both a number-key state
                // and a direction state.
                gameAction = getGameAction(this.lastKeyCode);
                switch (gameAction) {
                    case UP:
                        if (game.loop.menuActive) {
                            this.upState = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.upState = 3;
                            if (game.loop.choosingOpponent) {
                                this.upState = 5;
                            } else if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.upState = 4;
                            }
                        } else {
                            this.upState = 1;
                        }
                        break;
                    case LEFT:
                        if (game.loop.menuActive) {
                            this.leftState = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.leftState = 3;
                            if (game.loop.choosingOpponent) {
                                this.leftState = 5;
                            } else if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.leftState = 4;
                            }
                        } else {
                            this.leftState = 1;
                        }
                        break;
                    case RIGHT:
                        if (game.loop.menuActive) {
                            this.rightState = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.rightState = 3;
                            if (game.loop.choosingOpponent) {
                                this.rightState = 5;
                            } else if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.rightState = 4;
                            }
                        } else {
                            this.rightState = 1;
                        }
                        break;
                    case DOWN:
                        if (game.loop.menuActive) {
                            this.downState = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.downState = 3;
                            if (game.loop.choosingOpponent) {
                                this.downState = 5;
                            } else if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.downState = 4;
                            }
                        } else {
                            this.downState = 1;
                        }
                        break;

                    case FIRE:
                        if (game.loop.menuActive) {
                            this.fireState = 2;
                        } else if (game.loop.skillMenuOpen) {
                            this.fireState = 3;
                            if (!game.loop.skillListShown && game.loop.skillChosen) {
                                this.fireState = 4;
                            } else if (game.loop.choosingOpponent) {
                                this.fireState = 5;
                            }
                        } else {
                            this.fireState = 1;
                        }
                }
            }

            // '*' on screen 0 returns to the screen shown before it
            if (this.screenId == 0) {
                int pressedKey = this.lastKeyCode;
                GameCanvas canvas = this;
                if (pressedKey == KEY_STAR) {
                    System.gc();
                    canvas.screenId = canvas.lastScreenId;
                    if (!canvas.skillMenuWasOpen) {
                        MJGame.soundSetting = savedSoundSetting;
                    }

                    // After hideNotify the sound setting is 0. When the skill menu was open it is
                    // restored only after this check, so music does not restart in that case.
                    if (MJGame.soundSetting == 1) {
                        MJGame.music.play();
                    }

                    // Coming back from a hide that happened with the skill menu open reopens the
                    // pause menu instead of dropping the player straight back into play.
                    if (canvas.skillMenuWasOpen) {
                        canvas.game.loop.menuActive = true;
                        MJGame.soundSetting = savedSoundSetting;
                        canvas.skillMenuWasOpen = false;
                    } else {
                        canvas.game.loop.menuActive = false;
                    }

                    canvas.repaint();
                    canvas.serviceRepaints();
                }
            }

            // lastKeyCode is zeroed after each answer so the checks that follow in this call see
            // no key.
            if (this.screenId == 300) {
                if (this.lastKeyCode == -6) {
                    this.screenId = 400;
                    this.lastKeyCode = 0;
                }

                // The right soft key returns to the main menu (13), restoring the sound setting
                // and restarting music when it was on.
                if (this.lastKeyCode == -7) {
                    this.lastKeyCode = 0;
                    if (savedSoundSetting == 1) {
                        MJGame.soundSetting = savedSoundSetting;
                        MJGame.music.play();
                    } else {
                        MJGame.soundSetting = savedSoundSetting;
                    }

                    this.screenId = 13;
                }

                this.lastKeyCode = 0;
            } else if (this.screenId == 400) {
                if (this.lastKeyCode == -6) {
                    // A failed platform request is ignored so the exit still happens.
                    try {
                        MJGame.app.platformRequest("http://portal.example/go/game");
                    } catch (Exception ignored) {
                    }

                    GameLoop.game.exitGame();
                    this.lastKeyCode = 0;
                }

                if (this.lastKeyCode == -7) {
                    GameLoop.game.exitGame();
                    this.lastKeyCode = 0;
                }
            }

            // Same choices as 300/400 in one step: left opens the request and exits, right returns
            // to the main menu. Both return at once.
            if (this.screenId == 401) {
                if (this.lastKeyCode == -6) {
                    try {
                        MJGame.app.platformRequest("http://portal.example/go/game");
                    } catch (Exception ignored) {
                    }

                    GameLoop.game.exitGame();
                    this.lastKeyCode = 0;
                    return;
                }

                if (this.lastKeyCode == -7) {
                    this.lastKeyCode = 0;
                    if (savedSoundSetting == 1) {
                        MJGame.soundSetting = savedSoundSetting;
                        MJGame.music.play();
                    } else {
                        MJGame.soundSetting = savedSoundSetting;
                    }

                    this.screenId = 13;
                    return;
                }
            }

        }
    }

    /**
     * Only number keys are released here. Soft keys, arrows and fire keep their state until
     * resetKeys clears them, so the loop can still see a short press after release.
     */
    protected final void keyReleased(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            switch (keyCode) {

                case KEY_NUM2:
                    this.key2State = 0;
                    break;
                case KEY_NUM4:
                    this.key4State = 0;
                    break;
                case KEY_NUM5:
                    this.key5State = 0;
                    break;
                case KEY_NUM6:
                    this.key6State = 0;
                    break;
                case KEY_NUM7:
                    this.key7State = 0;
                    break;
                case KEY_NUM8:
                    this.key8State = 0;
                    break;
                case KEY_NUM9:
                    this.key9State = 0;
            }

            getGameAction(keyCode);

        }
    }

    /**
     * drawingSeat is set, painted synchronously, then cleared, so the back tile appears for this
     * one repaint. Clearing shownDiscard removes the previous discard's star once someone draws.
     */
    public final void showDraw(int seat) {
        shownDiscard = null;
        this.drawingSeat = seat;
        this.repaint();
        this.serviceRepaints();
        this.drawingSeat = 0;
    }

    /**
     * winner 0 means a drawn round. A self-drawn win shows GameLoop.winCalloutItem, a discard win
     * shows claim word 0, at seat winner - 1. The callout is painted on the current screen, the
     * call sleeps one second, then switches to round end (37).
     */
    public final void showRoundEnd(int winner, boolean selfDrawn, Vector results, int[] roundScores) {
        if (winner != 0) {
            this.calloutItem = selfDrawn ? GameLoop.winCalloutItem : 0;
            this.calloutSide = winner - 1;
            this.hasWinner = true;
        } else {
            this.hasWinner = false;
        }

        this.repaint();
        this.serviceRepaints();

        // The sleep blocks whichever thread calls this, which holds the callout on screen for a
        // second before screen 37.
        try {
            Thread.sleep(1000L);
        } catch (Exception ignored) {
        }

        this.screenId = 37;
        this.fanResults = results;
        this.scoreChanges = roundScores;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * A highlighted tile is raised 3 pixels with the cursor above it unless hidden is true, which
     * only suppresses the highlight. Tiles of kind 5 get no face, and a null tile draws nothing.
     */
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

    /**
     * Unlike drawTile there is no null check or highlight, so the tile must be non-null.
     */
    private void drawTileAt(Graphics graphics, Tile tile, int x, int y, int style) {
        drawIcon(graphics, x, y, style, tile.faceIndex);
    }

    /**
     * Counts discards to track first-discard rules. Any discard ends the chance of heavenlyHand;
     * the first discard sets firstDiscard, and every later one clears firstDiscard and
     * firstDiscardWin.
     */
    public final void showDiscard(int seat, Tile tile) {
        ++discardsThisRound;
        if (heavenlyHand) {
            heavenlyHand = false;
        }

        if (discardsThisRound == 1) {
            firstDiscard = true;
        } else {
            firstDiscard = false;
            firstDiscardWin = false;
        }

        this.calloutItem = -1;
        this.discardSide = seat - 1;
        shownDiscard = tile;
        lastDiscard = tile;
        this.drawingSeat = 0;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Only tiles not already in pendingTiles (same suit and rank) count as new and are remembered.
     * With choices [A, B] and A already pending, B is added, allResolved becomes false and the
     * cursor moves to button 1. If nothing is new, button 1 is lit but inputMode is left as it
     * was.
     */
    public final void setKongChoices(Vector choices) {
        this.kongChoices = choices;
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
            this.inputMode = 1;
            this.activeSection = 1;
        }

        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Moves the highlight to the newest tile in the bottom hand, which must not be empty. When the
     * board has candidates, the action bar opens on button 1. hasDrawn is set after the repaint,
     * so keys stay ignored until this frame has been drawn.
     */
    public final void selectLastTile() {
        if (this.currentTile != null) {
            this.currentTile.highlighted = false;
        }

        this.currentTile = (Tile) this.board.hand.lastElement();
        this.currentTile.highlighted = true;

        if (this.needsRedraw2) {
            this.insufficientScore = false;
            this.needsRedraw2 = false;
        }

        if (game.board.candidates.size() > 0) {
            this.buttonEnabled[1] = true;
            this.inputMode = 1;
            this.activeSection = 1;
        }

        this.repaint();
        this.serviceRepaints();
        this.hasDrawn = true;
    }

    /**
     * Starts a new round on screen 1 with a new board. Buttons 0 to 3 are cleared by the do-while,
     * button 4 is kept, and pendingTiles is emptied so kongs can be offered again.
     */
    public final void resetBoard(MeldEvaluator board) {
        this.board = board;
        this.screenId = 1;
        this.inputMode = 0;
        this.hasDrawn = false;
        shownDiscard = null;
        this.calloutItem = -1;
        int index = 0;

        do {
            this.buttonEnabled[index] = false;
        } while (++index < 4);

        this.pendingTiles.removeAllElements();
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Enables the button and opens the action bar. The cursor jumps to the new action unless a win
     * (button 0) was already on offer, so offering a pung after a win keeps the cursor on the win.
     */
    public final void offerAction(int action) {
        boolean winOffered = this.buttonEnabled[0];
        this.buttonEnabled[action] = true;
        this.inputMode = 1;

        if (!winOffered) {
            this.activeSection = action;
        }

    }

    /**
     * Counts the non-null slots among the first three and keeps the highest one. [null, X, Y]
     * gives count 2 and lastChowOption 2. The array needs at least three entries.
     */
    public final void setChowOptions(Tile[][] chowOptions) {
        this.chowOptionCount = 0;
        int index = 0;

        do {
            if (chowOptions[index] != null) {
                this.lastChowOption = index;
                ++this.chowOptionCount;
            }
        } while (++index < 3);

        this.chowOptions = chowOptions;
        this.buttonEnabled[3] = true;
        this.inputMode = 1;
        // The cursor moves to chow only when neither a win (0) nor button 2 is offered, so those
        // keep priority.
        if (!this.buttonEnabled[0] && !this.buttonEnabled[2]) {
            this.activeSection = 3;
        }

    }

    /**
     * Shows a claim or fan word at a seat (seat - 1) at once; callers clear it by setting
     * calloutItem to -1, as showDiscard does.
     */
    public final void showClaim(int seat, int item) {
        this.calloutItem = item;
        this.calloutSide = seat - 1;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Draws every seat's melds and hands. The bottom and left seats are here, right and top in
     * their own methods; the bottom part catches its own exceptions so an error in one part does
     * not stop the rest.
     */
    private void drawBoardTiles(Graphics graphics) {
        // bottom seat: melds
        try {
            for (int meldIndex = 0; meldIndex < MeldEvaluator.melds[0].size(); ++meldIndex) {
                Vector meld = (Vector) MeldEvaluator.melds[0].elementAt(meldIndex);

                for (int tileIndex = 0; tileIndex < 3; ++tileIndex) {
                    Tile tile;
                    boolean concealed = (tile = (Tile) meld.elementAt(tileIndex)).concealed;

                    // Meld tiles lose their highlight so no cursor is drawn over a meld tile.
                    if (tile.highlighted) {
                        tile.highlighted = false;
                    }

                    // Meld tiles fill six slots per row, 17 pixels wide: slot n = meldIndex * 3 +
                    // tileIndex gives x 60 + (n % 6) * 17 and y 276 + (n / 6) * 23. Meld 2 tile 1
                    // is n 7, placed at (77, 299).
                    int tileX = (meldIndex * 3 + tileIndex) % 6 * 17 + 60;
                    int tileY = 259 + (meldIndex * 3 + tileIndex) / 6 * 23 + 17;
                    // Only three tiles of a meld are laid out. A size of 4 (size % 3 == 1) is a
                    // kong: concealed tiles show the face-down back style 11, and the fourth tile
                    // is shown by drawing tile 1 again 2 pixels higher.
                    if (meld.size() % 3 == 0) {
                        drawTile(graphics, tile, tileX, tileY, false, 1);
                    } else if (meld.size() % 3 == 1) {
                        if (concealed) {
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
            int tileCount = board.hand.size();

            for (int index = 0; index < tileCount; ++index) {
                Tile tile = (Tile) board.hand.elementAt(index);
                int tileX;
                int tileY;

                // Hand tiles share the meld rows: with p = index + 3 * melds, the first 6 - 3 *
                // melds tiles sit at y 276 and the rest at 296. With one meld, index 2 is p 5 at
                // (173, 276), and index 4 is p 7 at (95, 296).
                if (MeldEvaluator.melds[0].size() < 3) {
                    tileY = index < 6 - MeldEvaluator.melds[0].size() * 3 ? 276 : 296;
                } else {
                    tileY = 296;
                }

                if ((index + MeldEvaluator.melds[0].size() * 3) / 6 == 0) {
                    tileX = 78 + (index + MeldEvaluator.melds[0].size() * 3) % 6 * 17 + 10;
                } else if ((index + MeldEvaluator.melds[0].size() * 3) / 7 == 0) {
                    tileX = 78;
                } else {
                    tileX = 78 + (index + MeldEvaluator.melds[0].size() * 3) % 7 * 17 + 17;
                }

                // A size of 2 mod 3 means the hand holds a freshly drawn tile; the last one is set
                // apart at (209, 297).
                if (tileCount % 3 == 2 && index + 1 == tileCount) {
                    tileX = 209;
                    tileY = 297;
                }

                if (screenId == 1) {
                    drawTile(graphics, tile, tileX, tileY, false, 0);
                } else if (screenId == 37) {
                    drawTile(graphics, tile, tileX, tileY, false, 1);

                    // At round end, a bottom winner with size 1 mod 3 won on a discard, so the
                    // winning tile (shownDiscard, or lastDiscard once that was cleared) is shown
                    // in the drawn-tile slot.
                    if (MJGame.winnerSeat == 1 && index + 1 == tileCount && tileCount % 3 == 1) {
                        Tile lastTile;
                        if (shownDiscard != null) {
                            lastTile = shownDiscard;
                        } else {
                            lastTile = lastDiscard;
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

        // Left melds go up a column, six per column: x = 27 - (n / 6) * 21, y = 201 - (n % 6) *
        // 15, so n 7 lands at (6, 186). They are drawn from the last meld back to the first.
        for (int meldIndex = (meldCount = MeldEvaluator.melds[1].size()) - 1; meldIndex >= 0; --meldIndex) {
            Vector meld = (Vector) MeldEvaluator.melds[1].elementAt(meldIndex);

            for (int tileIndex = 2; tileIndex >= 0; --tileIndex) {
                Tile tile;
                if ((tile = (Tile) meld.elementAt(tileIndex)).highlighted) {
                    tile.highlighted = false;
                }

                boolean concealed = tile.concealed;
                int tileX = 17 - (meldIndex * 3 + tileIndex) / 6 * 21 + 17 + 10;
                int tileY = 206 - (meldIndex * 3 + tileIndex) % 6 * 15 - 5;
                if (meld.size() % 3 == 0) {
                    drawTileAt(graphics, tile, tileX, tileY, 5);
                } else if (meld.size() % 3 == 1) {
                    // Concealed kong tiles on the left stay face down (style 12) while playing and
                    // show their faces at round end.
                    if (concealed && screenId == 1) {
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
            // Left hand tiles are laid out in reverse order with y from the combined slot p =
            // index + 3 * melds, mirroring the bottom layout but stacked vertically 15 pixels
            // apart.
            int tileX = 0;
            int tileY;
            if ((index + meldCount * 3) / 6 == 0) {
                tileY = 186 - (index + meldCount * 3) % 6 * 15 + 15 - 10;
            } else if ((index + meldCount * 3) / 7 == 0) {
                tileY = 196;
            } else {
                tileY = 186 - (index + meldCount * 3 + 1) % 7 * 15 + 15 - 5;
            }

            // Normal play shows left tiles as backs. Revealed or round-end hands skip slots from
            // 15 on unless the left seat won, since those would run past the column.
            if (screenId == 1 && !revealLeftHand) {
                if (meldCount < 3) {
                    tileX = index < 6 - meldCount * 3 ? 34 : 10;
                } else if (meldCount >= 2) {
                    tileX = 10;
                }

                drawIcon(graphics, tileX, tileY, 3, 0);
            }

            if (screenId == 1 && revealLeftHand) {
                if (index + meldCount * 3 >= 15 && MJGame.winnerSeat != 2) {
                    continue;
                }

                Tile tile = (Tile) hands[1].elementAt(index);
                if (meldCount < 3) {
                    tileX = index < 6 - meldCount * 3 ? 37 : 17;
                } else if (meldCount >= 2) {
                    tileX = 17;
                }

                // A left winner's freshly drawn tile, or its winning discard, is drawn at (44,
                // 230) apart from the column.
                if (MJGame.winnerSeat == 2 && hands[1].size() % 3 == 2 && index + 1 == hands[1].size()) {
                    tileX = 44;
                    tileY = 230;
                }

                drawTileAt(graphics, tile, tileX, tileY, 5);
                if (MJGame.winnerSeat == 2 && index + 1 == hands[1].size() && hands[1].size() % 3 == 1) {
                    tileX = 44;
                    tileY = 230;
                    if (shownDiscard != null) {
                        drawTileAt(graphics, shownDiscard, 44, 230, 5);
                    } else {
                        drawTileAt(graphics, lastDiscard, 44, 230, 5);
                    }
                }
            }

            if (screenId == 37 && (index + meldCount * 3 < 15 || MJGame.winnerSeat == 2)) {
                Tile tile = (Tile) hands[1].elementAt(index);
                if (meldCount < 3) {
                    tileX = index < 6 - meldCount * 3 ? 39 : 17;
                } else if (meldCount >= 2) {
                    tileX = 17;
                }

                if (MJGame.winnerSeat == 2 && hands[1].size() % 3 == 2 && index + 1 == hands[1].size()) {
                    tileX = 44;
                    tileY = 230;
                }

                drawTileAt(graphics, tile, tileX, tileY, 5);
                if (MJGame.winnerSeat == 2 && index + 1 == hands[1].size() && hands[1].size() % 3 == 1) {
                    if (shownDiscard != null) {
                        drawTileAt(graphics, shownDiscard, 44, 230, 5);
                    } else {
                        drawTileAt(graphics, lastDiscard, 44, 230, 5);
                    }
                }
            }
        }

        drawRightTiles(graphics);
        drawTopTiles(graphics);
    }


  /** Whether the bottom hand is drawn face up. */
  public boolean revealBottomHand;


  /**
   * Draws the tile back / icon selected by style at (xPos, yPos); faceIndex picks the face frame.
   */
  private void drawIcon(Graphics g, int xPos, int yPos, int style, int faceIndex) {
    // Style picks the frame: 0 upright bottom tile, 1 and 7 face-up flat tiles, 2 to 4 top, left
    // and right backs, 5 and 8 left and right rotated faces, 9 and 10 face only, 11 and 12
    // face-down meld backs, 13 back only. Style 6 or unknown values draw nothing.
    switch (style) {
      case 0:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 17, 23, 0 + 0, 0);
        drawImageClipped(g, tileFacesImage, xPos + 2, yPos + 5, 13, 16, 13 * faceIndex, 0);
        break;
      case 1:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 17, 23, 17 + 0, 0);
        drawImageClipped(g, tileFacesImage, xPos + 2, yPos + 2, 13, 16, 13 * faceIndex, 0);
        break;
      case 2:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 17, 23, 34 + 0, 0);
        break;
      case 3:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 14, 25, 51, 0);
        break;
      case 4:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 14, 25, 65, 0);
        break;
      case 5:
        // Left faces are 13-pixel rows counted from the top, so faceIndex 2 reads from y 26.
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 20, 20, 79, 0);
        drawImageClipped(g, leftTileFacesImage, xPos + 2, yPos + 1, 16, 13, 0, 13 * faceIndex);
        break;
      case 7:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 17, 23, 17 + 0, 0);
        drawImageClipped(g, tileFacesImage, xPos + 2, yPos + 2, 13, 16, 13 * faceIndex, 0);
        break;
      case 8:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 20, 20, 79, 0);
        // Right faces are 13-pixel rows counted back from y 429, so faceIndex 2 reads from y 403.
        drawImageClipped(g, rightTileFacesImage, xPos + 2, yPos + 1, 16, 13, 0, 429 - 13 * faceIndex);
        break;
      case 9:
        drawImageClipped(g, tileFacesImage, xPos + 2, yPos + 5, 13, 16, 13 * faceIndex, 0);
        break;
      case 10:
        drawImageClipped(g, tileFacesImage, xPos + 2, yPos + 2, 13, 16, 13 * faceIndex, 0);
        break;
      case 11:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 17, 23, 102 + 17, 0);
        break;
      case 12:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 20, 20, 99, 0);
        break;
      case 13:
        drawImageClipped(g, tileBacksImage, xPos, yPos + 0, 17, 23, 0 + 0, 0);
    }

    // Resets the clip so callers can draw full-screen after any style.
    g.setClip(0, 0, 240, 320);
  }


  /**
   * Right seat, mirrored from the left seat: melds stack up a column from (185, 201), and hand
   * tiles use the same slot rule. The drawn or winning tile goes to (207, 62), except that the
   * revealed winning discard on screen 1 goes to (207, 82).
   */
  private void drawRightTiles(Graphics g) {

    TileList[] seats = game.getHands();
    Vector meldsRight = new Vector();
    meldsRight = null;
    int numMeldsRight = MeldEvaluator.melds[3].size();
    for (int i = numMeldsRight - 1; i >= 0; i--) {
      Vector row = (Vector) MeldEvaluator.melds[3].elementAt(i);
      for (int j = 2; j >= 0; j--) {
        Tile tile;
        tile = (Tile) row.elementAt(j);
        if (tile.highlighted) tile.highlighted = false;
        boolean concealed = tile.concealed;

        // Right meld slot n gives x 185 + (n / 6) * 21 and y 201 - (n % 6) * 15, so the column
        // moves right as it fills.
        int plotx = 203 + ((i * 3) + j) / 6 * 21 - 12 - 6;
        int ploty = 206 - ((i * 3) + j) % 6 * 15 - 5;

        if (row.size() % 3 == 0) {
          drawTileAt(g, tile, plotx, ploty, 8);
        } else if (row.size() % 3 == 1) {
          if (concealed && screenId == 1) {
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

      if ((k + (numMeldsRight * 3)) / 6 == 0) {
        yCoord = 186 - (k + numMeldsRight * 3) % 6 * 15 + 15 - 20;

      } else if ((k + (numMeldsRight * 3)) / 7 == 0) {
        yCoord = 186;

      } else {

        yCoord = 186 - ((k + (numMeldsRight * 3) + 1) % 7) * 15 + 15 - 15;
      }

      // Hidden right tiles from slot 15 on are skipped in every case, keeping the backs inside the
      // screen edge.
      if (screenId == 1 && revealRightHand == false) {
        if (k + (numMeldsRight * 3) >= 15) {
          continue;
        }
        if (numMeldsRight < 3) {
          xCoord = k < 6 - numMeldsRight * 3 ? 194 : 217;
        } else if (numMeldsRight >= 2) {
          xCoord = 217;
        }
        drawIcon(g, xCoord, yCoord, 4, 0);
      }
      if (screenId == 1 && revealRightHand == true) {
        if (k + (numMeldsRight * 3) >= 15 && MJGame.winnerSeat != 4) {
          continue;
        }
        Tile tile = (Tile) seats[3].elementAt(k);
        if (numMeldsRight < 3) {
          xCoord = k < 6 - numMeldsRight * 3 ? 184 : 206;
        } else if (numMeldsRight >= 2) {
          xCoord = 206;
        }

        if (MJGame.winnerSeat == 4 && seats[3].size() % 3 == 2) {
          if (k + 1 == seats[3].size()) {
            xCoord = 207;
            yCoord = 62;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 8);
        if (MJGame.winnerSeat == 4 && k + 1 == seats[3].size() && (seats[3].size() % 3) == 1) {
          xCoord = 207;
          yCoord = 82;
          if (shownDiscard != null) {
            this.drawTileAt(g, shownDiscard, 207, 82, 8);
          } else {
            this.drawTileAt(g, lastDiscard, 207, 82, 8);
          }

        }
      }
      if (screenId == 37 && (k + (numMeldsRight * 3) < 15 || MJGame.winnerSeat == 4)) {
        Tile tile = (Tile) seats[3].elementAt(k);
        if (numMeldsRight < 3) {
          xCoord = k < 6 - numMeldsRight * 3 ? 184 : 206;
        } else if (numMeldsRight >= 2) {
          xCoord = 206;
        }

        if (MJGame.winnerSeat == 4 && seats[3].size() % 3 == 2) {
          if (k + 1 == seats[3].size()) {
            xCoord = 207;
            yCoord = 62;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 8);
        if (MJGame.winnerSeat == 4 && k + 1 == seats[3].size() && (seats[3].size() % 3) == 1) {
          if (shownDiscard != null) {
            this.drawTileAt(g, shownDiscard, 207, 62, 8);
          } else {
            this.drawTileAt(g, this.lastDiscard, 207, 62, 8);
          }

        }

      }

    }

  }

  /**
   * Top seat: the hand is drawn before the melds, so melds cover hand tiles where they meet.
   * Unlike the side seats there is no 15-slot skip, and the x slots run right to left.
   */
  private void drawTopTiles(Graphics g) {
    TileList[] seats = game.getHands();
    Vector meldsTop = new Vector();
    meldsTop = null;
    int numMeldsTop = MeldEvaluator.melds[2].size();


    for (int k = seats[2].size() - 1; k >= 0; k--) {
      int xCoord = 0;
      int spacer = 0;
      int yCoord = 0;

      // With p = k + 3 * melds: p below 6 gives x 138 - (p % 6) * 17, p 6 gives 145, and later p
      // gives 128 - (p % 7) * 17, so p 8 lands at x 111.
      if ((k + (numMeldsTop * 3)) / 6 == 0) {
        xCoord = 155 - (k + numMeldsTop * 3) % 6 * 17;
        xCoord -= 17;

      } else if ((k + (numMeldsTop * 3)) / 7 == 0) {
        xCoord = 145;

      } else {
        xCoord = 155 - ((k + (numMeldsTop * 3)) % 7) * 17;
        xCoord -= 7;
        xCoord -= 20;
      }
      // Hidden top tiles use y 20 beside the melds and 7 in the second row; revealed tiles use 27
      // and 7, or 12 once there are three melds.
      if (screenId == 1 && revealTopHand == false) {

        if (numMeldsTop < 3) {
          yCoord = k < 6 - numMeldsTop * 3 ? 20 : 7;
        } else if (numMeldsTop >= 2) {
          yCoord = 7;
        }

        drawIcon(g, xCoord, yCoord, 2, 0);
      }
      if (screenId == 1 && revealTopHand == true) {
        Tile tile = (Tile) seats[2].elementAt(k);

        if (numMeldsTop < 3) {
          yCoord = k < 6 - numMeldsTop * 3 ? 27 : 7;
        } else if (numMeldsTop >= 2) {
          yCoord = 12;
        }

        if (MJGame.winnerSeat == 3 && seats[2].size() % 3 == 2) {
          if (k + 1 == seats[2].size()) {
            xCoord = 20;
            yCoord = 11;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 7);
        if (MJGame.winnerSeat == 3 && k + 1 == seats[2].size() && (seats[2].size() % 3) == 1) {
          xCoord = 20;
          yCoord = 11;
          if (shownDiscard != null) {
            this.drawTileAt(g, shownDiscard, 20, 11, 7);
          } else {
            this.drawTileAt(g, lastDiscard, 20, 11, 7);
          }
        }
      }
      if (screenId == 37) {

        Tile tile = (Tile) seats[2].elementAt(k);
        if (numMeldsTop < 3) {
          yCoord = k < 6 - numMeldsTop * 3 ? 27 : 7;
        } else if (numMeldsTop >= 2) {
          yCoord = 12;
        }

        if (MJGame.winnerSeat == 3 && seats[2].size() % 3 == 2) {
          if (k + 1 == seats[2].size()) {
            xCoord = 20;
            yCoord = 11;
          }
        }
        drawTileAt(g, tile, xCoord, yCoord, 7);
        if (MJGame.winnerSeat == 3 && k + 1 == seats[2].size() && (seats[2].size() % 3) == 1) {
          if (shownDiscard != null) {
            this.drawTileAt(g, shownDiscard, 20, 11, 7);
          } else {
            this.drawTileAt(g, lastDiscard, 20, 11, 7);
          }
        }
      }

    }

    // Top meld slot n gives x 166 - (n % 6) * 17 and y 32 - (n / 6) * 23, so a second row of melds
    // sits above the first.
    for (int i = numMeldsTop - 1; i >= 0; i--) {
      Vector row = (Vector) MeldEvaluator.melds[2].elementAt(i);
      for (int j = 2; j >= 0; j--) {
        Tile tile;
        tile = (Tile) row.elementAt(j);
        if (tile.highlighted) tile.highlighted = false;
        boolean concealed = tile.concealed;

        int plotx = 166 - ((i * 3) + j) % 6 * 17;
        int ploty = 20 - ((i * 3) + j) / 6 * 23 + 12;

        if (row.size() % 3 == 0) {
          drawTileAt(g, tile, plotx, ploty, 7);
        } else if (row.size() % 3 == 1) {
          if (concealed && screenId == 1) {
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

  /**
   * Draws the shared table layer: discards, the wind, opponent heads, the remaining-tile counter
   * and the seat-wind markers.
   */
  private void drawStatusPanel(Graphics g) {
    g.setClip(0, 0, 240, 320);

    g.setColor(0xffff00); // label color
    // discarded tiles, seven per row
    for (int i = 0; i < board.discardPile.size(); i++) {
      Tile tile = (Tile) board.discardPile.elementAt(i);

      // Discards fill seven per row, 17x20 each, from (65, 64); discard 10 sits in column 3, row 1
      // at (116, 84). From the 50th discard on, the index wraps back by 49 and draws over the
      // first slots.
      int k = i;
      if (i > 48) {
        k = i - 49;
      }

      drawIcon(g, 60 + k % 7 * 17 + 5, 64 + k / 7 * 20, 7, tile.faceIndex);
    }



    g.setClip(0, 0, 240, 320);
    // goldBackImage frames are 18 pixels wide, and wind w (from 1) selects x 18 * w - 18, so wind
    // 2 reads from x 18.
    drawImageClipped(g, goldBackImage, 15, 230, 18, 51, MJGame.currentWind() * 18 - 18, 0);

    // In story mode the three opponent heads are fixed per chapter as 43-pixel frames. Otherwise
    // GameLoop.pick1 to pick3 select one of eight equal columns of headsImage.
    if (game.loop.storyMode) {
      if (this.chapter == 0) {
        drawImageClipped(g, headsImage, 184, 21, 43, 42, 43, 0);
        drawImageClipped(g, headsImage, 10, 57, 43, 42, 172, 0);
        drawImageClipped(g, headsImage, 182, 228, 43, 42, 86, 0);
      } else if (this.chapter == 1) {
        drawImageClipped(g, headsImage, 184, 21, 43, 42, 86, 0);
        drawImageClipped(g, headsImage, 10, 57, 43, 42, 214, 0);
        drawImageClipped(g, headsImage, 182, 228, 43, 42, 172, 0);
      } else if (this.chapter == 2) {
        drawImageClipped(g, headsImage, 184, 21, 43, 42, 258, 0);
        drawImageClipped(g, headsImage, 10, 57, 43, 42, 128, 0);
        drawImageClipped(g, headsImage, 182, 228, 43, 42, 43, 0);
      } else if (this.chapter == 3) {
        if (firstMatch) {
          drawImageClipped(g, headsImage, 184, 21, 43, 42, 300, 0);
          drawImageClipped(g, headsImage, 10, 57, 43, 42, 172, 0);
          drawImageClipped(g, headsImage, 182, 228, 43, 42, 128, 0);
        } else if (secondMatch) {
          drawImageClipped(g, headsImage, 184, 21, 43, 42, 300, 0);
          drawImageClipped(g, headsImage, 10, 57, 43, 42, 214, 0);
          drawImageClipped(g, headsImage, 182, 228, 43, 42, 86, 0);

        }
      }


    } else {


      drawImageClipped(g, headsImage, 184, 21, 43, 42, GameLoop.pick1 * headsImage.getWidth() / 8, 0);
      drawImageClipped(g, headsImage, 10, 57, 43, 42, GameLoop.pick2 * headsImage.getWidth() / 8, 0);
      drawImageClipped(g, headsImage, 182, 228, 43, 42, GameLoop.pick3 * headsImage.getWidth() / 8, 0);
    }
    g.setClip(0, 0, 240, 320);
    // Frame at x 72 of goldBackImage is the remaining-tiles panel.
    drawImageClipped(g, goldBackImage, 40, 257, 18, 51, 72, 0);
    g.drawImage(leftCardImage, 43, 267, 0);
    // two-digit counter
    int remaining = game.remainingTiles();
    // The counter shows two 7-pixel digits: 83 remaining reads the 8 from x 56 and the 3 from x
    // 21.
    int tens = remaining / 10;
    int ones = remaining % 10;
    drawImageClipped(g, digitSheet, 42, 282, 7, 13, tens * 7, 0);
    drawImageClipped(g, digitSheet, 42 + 7, 282, 7, 13, ones * 7, 0);

    // seat markers: first frame at the dealer's seat, following frames around the table
    {
      Graphics gx = g;
      int sx = 0;
      int sy = 0;
      // The dealer's seat gets frame 0 of seatWindImage. The branches below give frames 1, 2 and 3
      // to the seats that follow in the cycle bottom, right, top, left, starting after the dealer.
      // Dealer 2 (left) puts frame 1 at the bottom, 2 at the right and 3 at the top.
      switch (MJGame.dealer) {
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
      // Each marker is a 21x21 clip, and the image is shifted left by 21 per frame number to
      // choose the frame.
      gx.setClip(sx, sy, 21, 21);
      gx.drawImage(seatWindImage, sx, sy, 0);
      if (MJGame.dealer == 1) {
        gx.setClip(219, 213, 21, 21);
        gx.drawImage(seatWindImage, 219 - 21, 213, 0);
        gx.setClip(219, 4, 21, 21);
        gx.drawImage(seatWindImage, 219 - 2 * 21, 4, 0);
        gx.setClip(1, 42, 21, 21);
        gx.drawImage(seatWindImage, 1 - 3 * 21, 42, 0);
        return;
      } else if (MJGame.dealer == 2) {
        gx.setClip(15, 286, 21, 21);
        gx.drawImage(seatWindImage, 15 - 21, 286, 0);
        gx.setClip(219, 213, 21, 21);
        gx.drawImage(seatWindImage, 219 - 2 * 21, 213, 0);
        gx.setClip(219, 4, 21, 21);
        gx.drawImage(seatWindImage, 219 - 3 * 21, 4, 0);
        return;
      } else if (MJGame.dealer == 3) {
        gx.setClip(1, 36, 21, 21);
        gx.drawImage(seatWindImage, 1 - 21, 36, 0);
        gx.setClip(15, 286, 21, 21);
        gx.drawImage(seatWindImage, 15 - 2 * 21, 286, 0);
        gx.setClip(219, 213, 21, 21);
        gx.drawImage(seatWindImage, 219 - 3 * 21, 213, 0);
        return;
      } else if (MJGame.dealer == 4) {
        gx.setClip(219, 4, 21, 21);
        gx.drawImage(seatWindImage, 219 - 21, 4, 0);
        gx.setClip(1, 42, 21, 21);
        gx.drawImage(seatWindImage, 1 - 2 * 21, 42, 0);
        gx.setClip(15, 286, 21, 21);
        gx.drawImage(seatWindImage, 15 - 3 * 21, 286, 0);
        return;
      }
    }

  }

  /**
   * Draws the base bar, then the choices for inputMode: 1 lights the enabled buttons and places
   * the cursor, 2 shows three chow slots, 3 shows kong choices. actionsVisible and actionBarShown
   * are set as a side effect for the loop.
   */
  private void drawMenuBar(Graphics g) {
    drawImageClipped(g, actionsImage, 62, 248, 122, 18, 0, 0);
    switch (this.inputMode) {
      case 1:
        for (int i = 0; i < 4; i++) {
          if (this.buttonEnabled[i]) {
            // Buttons 0 to 3 are 13-pixel cells 18 pixels apart, lit from row 18 of actionsImage.
            // Button 4 is a wider 41-pixel cell at x 143.
            drawImageClipped(g, actionsImage, 69 + i * 18, 248, 13, 18, 7 + i * 18, 18);
          }
        }
        if (this.buttonEnabled[4]) {
          drawImageClipped(g, actionsImage, 143, 248, 41, 18, 81, 18);
        }
        g.setClip(0, 0, 240, 320);
        // The cursor x is 70 + 18 * section, so section 2 sits at 106. Button 4 uses 78 + 18 * 4 +
        // 15 = 165 to sit over the wider cell.
        if (activeSection != 4) {
          g.drawImage(this.cursorImage, 62 + 8 + 18 * this.activeSection, 242, 20);
        }
        if (activeSection == 4) {
          g.drawImage(this.cursorImage, 62 + 16 + 18 * this.activeSection + 15, 242, 20);
        }
        this.actionsVisible = true;
        this.actionBarShown = true;
        return;

      case 2:
        for (int i = 0; i < 3; i++) {
          // A null chow option reads from y 17 instead of 0, which shows the slot as unavailable.
          int srcY = chowOptions[i] == null ? 17 : 0;
          drawImageClipped(g, this.eatActionsImage, 62 + 20 + i * 28, 231, 28, 18, i * 28, srcY);
        }

        g.setClip(0, 0, 240, 320);

        // Chow cursor x is 91 + 25 * section: 91, 116 or 141.
        g.drawImage(this.cursorImage, 62 + 29 + 25 * activeSection, 225, 20);

        this.actionBarShown = true;
        return;

      case 3:
        // Each kong choice gets a gold back frame 22 pixels apart from x 75, and the cursor sits
        // over choice activeSection at 83 + 22 * activeSection.
        int size = this.kongChoices.size();
        for (int i = 0; i < size; i++) {
          this.kongChoices.elementAt(i);
          g.setClip(0, 0, 240, 320);
          g.drawImage(this.cursorImage, 75 + this.activeSection * 22 + 8, 214, 20);
          drawImageClipped(g, goldBackImage, 75 + i * 22, 220, 18, 51, MJGame.currentWind() * 18 - 18, 0);
        }

        this.actionBarShown = true;
        return;

    }
  }


    /**
     * Table rectangle used by the tile-grid screen and by the help-page text: 176x200 starting at
     * (32, 60).
     */
    private static final int MINBORDERX=32;
    private static final int MAXBORDERX=32+176;
    private static final int MINBORDERY=60;//上边界
    private static final int MAXBORDERY=60+200;//下边界

    /**
     * Line buffer filled by wrapText(int, int). wrapText appends characters to the current slot,
     * so clearLines must seed each slot with a space first; 120 slots set the text length limit.
     */
    private static String[] textLines = new String[120];//text对应的字符串

    private static String pendingText = "";


    public final void enablePlay()
    {
        this.canPlay = true;
    }

    /**
     * Total fan count, drawn in large digits on the settlement screen.
     */
    public int fanTotal;
    public static int lastScore = 0;

    /**
     * 下面是一些UI界面的资源的绘制的函数
     */

    //绘制结算界面
    private void drawSettlementScreen(Graphics graphics)
    {
        // Story step 10 replaces the settlement with typed text on black; typeTextAdvance leaves
        // for the map once the text is done or 9 is pressed.
        if (storyStep == 10)
        {
            graphics.setColor(0x000000);
            graphics.setClip(0, 0, 240, 320);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(0xffffff);

            typeTextAdvance(graphics, inputChars,  180, 10);
            return;
        }

        // Settlement layout: background, then the fan words, then each seat's round change and
        // total.
        graphics.setClip(0,0,240,320);
        graphics.drawImage(countScoresImage, 0,0, 0);

        int turn = MJGame.winnerSeat;
        Hashtable fanResult;
        // The first result entry holds the winning hand's score and pattern name; the name decides
        // which row of the fan-word sheets is shown.
        fanResult = (Hashtable)fanResults.elementAt(0);
        int score = ((Integer)fanResult.get("score")).intValue();
        String fanName=(String)fanResult.get("name");
        int i = 0;


        // Names map to rows 0 to 16. Row 1 is left out because it is the self-draw word drawn
        // separately at x 103. Names not listed keep row 0. Rows up to 10 come from fanWordsImage;
        // rows 11 to 16 come from moreFanWordsImage at row i - 8, so row 11 reads from y 66.
        if (fanName.equals("鸡胡"))

            i = 0;

        else if (fanName.equals("平胡"))
            i = 2;
        else if (fanName.equals("碰碰胡"))
            i = 3;
        else if (fanName.equals("混一色"))
            i = 4;
        else if (fanName.equals("杠开"))
            i = 5;
        else if (fanName.equals("清一色"))
            i = 6;
        else if (fanName.equals("混碰"))
            i = 7;
        else if (fanName.equals("清碰"))
            i = 8;
        else if (fanName.equals("混幺九"))
            i = 9;
        else if (fanName.equals("小三元"))
            i = 10;
        else if (fanName.equals("小四喜"))
            i = 11;
        else if (fanName.equals("字一色"))
            i = 12;
        else if (fanName.equals("清幺九"))
            i = 13;
        else if (fanName.equals("大三元"))
            i = 14;
        else if (fanName.equals("大四喜"))
            i = 15;
        else if (fanName.equals("十三幺"))
            i = 16;


        graphics.setClip(0,0,240,320);
        // A heavenly-hand win or a first-discard win shows its own 37x13 word instead of the hand
        // pattern and the extra fans.
        if(heavenlyHand)
            drawImageClipped(graphics, moreFanWordsImage, 52+151, 141, 37, 13, 0,117);
        else if(this.firstDiscardWin)
            drawImageClipped(graphics, moreFanWordsImage, 52+151, 141, 37, 13, 0,143);
        else
        {
            //绘制牌形
            if(i>=0&&i<=10)
                drawImageClipped(graphics, fanWordsImage,  53,140,57,22,  0,i*22);
            else
                drawImageClipped(graphics, moreFanWordsImage,  53,140,57,22,  0,(i-8)*22);
            // Self-draw is read from the board for the bottom player and from the winner's seat
            // record for the others; it shows only when isLowFan is set.
            if((MJGame.winnerSeat==1&&this.board.selfDrawnWin)||(MJGame.winnerSeat!=1&&this.game.loop.seats[turn-1].winDeclared))
            {
                if(this.isLowFan)
                    drawImageClipped(graphics, fanWordsImage,   53+50,140,57,22,  0,22);
            }
            // Dragon, round-wind and seat-wind pung words also need isLowFan and sit in the second
            // row, 26 pixels lower.
            if(this.dragonPung&&this.isLowFan)
                drawImageClipped(graphics, moreFanWordsImage,   53+100,140+26,57,22,  0,44);
            if(this.roundWindPung&&this.isLowFan)
                drawImageClipped(graphics, moreFanWordsImage,  53,140+26,57,22,  0,22);
            if(this.seatWindPung&&this.isLowFan)
                drawImageClipped(graphics, moreFanWordsImage,   53+50,140+26,57,22,  0,0);
        }

        // Seats 1 to 3 each get an 88-pixel column from x 43: round change at y 98, total at y 81.
        // A sign is taken from the digit sheet (plus at x 70, minus at x 77) and the magnitude is
        // drawn right-aligned; zero has no sign.
        for(int seat=1;seat<4;seat++)
        {
            if(this.scoreChanges[seat]<0)
            {//负号标志
                drawImageClipped(graphics, digitSheet, (  45+(seat-1)*88-35), 98, 7, 9, 77,0);
                drawSmallNumber(graphics, (  43+(seat-1)*88), 98,  -this.scoreChanges[seat]);
            }
            else
            {
                if(this.scoreChanges[seat]>0)
                {
                    drawImageClipped(graphics, digitSheet, (  45+(seat-1)*88-35), 98, 7, 9, 70,0);
                    drawSmallNumber(graphics, (  43+(seat-1)*88), 98,  this.scoreChanges[seat]);
                }
                else
                    if(this.scoreChanges[seat]==0)
                        drawSmallNumber(graphics, (  43+(seat-1)*88), 98,  this.scoreChanges[seat]);
            }

            // Totals below zero get the minus frame and are drawn negated, since drawSmallNumber
            // expects a non-negative value.
            if(this.game.scores[seat]>=0)//分数

                drawSmallNumber(graphics, ( 43+(seat-1)*88), 81, this.game.scores[seat]);
            else
            {//负号标志
                drawImageClipped(graphics, digitSheet,  (  45+(seat-1)*88-35), 81, 7, 9, 77,0);
                drawSmallNumber(graphics, (  43+(seat-1)*88), 81, -this.game.scores[seat]);
            }
        }
        // The bottom player's round change and total go at the foot of the screen, at x 95 and x
        // 210 on y 250.
        if(this.scoreChanges[0]<0)
        {
            drawImageClipped(graphics, digitSheet,66-3, 250, 7, 9, 77,0);
            drawSmallNumber(graphics,  95, 250, -this.scoreChanges[0]);
        }
        else
        {
            if(this.scoreChanges[0]>0)
            {
                drawImageClipped(graphics, digitSheet,66-3, 250, 7, 9, 70,0);
                drawSmallNumber(graphics,  95, 250,  this.scoreChanges[0]);
            }
            else
                if(this.scoreChanges[0]==0)
                {
                    drawSmallNumber(graphics,  95, 250,  this.scoreChanges[0]);
                }
        }
        if(this.game.scores[0]>=0)

            drawSmallNumber(graphics,  212-2,250,  this.game.scores[0]);
        else
        {
            drawImageClipped(graphics, digitSheet, 174+4, 250, 7, 9, 77,0);
            drawSmallNumber(graphics,  210, 250, -this.game.scores[0]);
        }
        drawLargeNumber(graphics,  (190)  , 192+3,  this.fanTotal);
    }

    //绘制牌桌上的牌
    private void drawTileGrid(Graphics graphics)
    {

        // Overview of the whole table: the table border, every discard ten per row, and each
        // seat's hand as a row or column of backs.
        graphics.setColor(0xffff00);
        graphics.drawRect( MINBORDERX, MINBORDERY, MAXBORDERX-MINBORDERX, MAXBORDERY-MINBORDERY);//桌子边界矩形
        //牌桌上出牌
        for (int i = 0; i < this.board.discardPile.size(); ++i)
        {
            Tile tile = (Tile) this.board.discardPile.elementAt(i);
            // Discards are 16 pixels apart, ten per row, from (34, 62); discard 23 sits in column
            // 3, row 2 at (82, 102).
            drawIcon(graphics, MINBORDERX + 2 + ((i % 10) << 4), MINBORDERY + 2 + ((i / 10) * 20), 7, tile.faceIndex);
        }


        TileList[] hands;
        hands = this.game.getHands();
        if(hands!=null)//牌桌上有牌
            for (int seatID=0;seatID<4;seatID++)
            {
                for (int j = 0; j < hands[seatID].size(); ++j)
                {
                    hands[seatID].elementAt(j);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(0xffff00);
                    switch(seatID)
                    {
                        case 0:
                            drawImageClipped(graphics, tileBacksImage, 30+j*14, 188, 15, 20, 15,0);//下
                            break;
                        case 1:
                            drawImageClipped(graphics, tileBacksImage, 1, 40+(j<<4), 17, 17, 65,0);//左
                            break;
                        case 2:
                            drawImageClipped(graphics, tileBacksImage, 30+j*14, 0, 15, 20, 15,0);//上
                            break;
                        case 3:
                            drawImageClipped(graphics, tileBacksImage, 158, 40+(j<<4), 17, 17, 65,0);//右
                            break;
                        default:break;
                    }
                }
            }

    }



    //小数字
    private void drawSmallNumber(Graphics graphics, int x, int y, int score)
    {

        // Values below 10 draw one 7x9 digit at x. Larger values are right-aligned so the ones
        // digit also lands at x.
        if(score<10)
        {
            drawImageClipped(graphics, digitSheet, x, y, 7, 9, score*7,0);
        }
        else
        {
            // k counts the places left of x from 6 (millions) down to 0 (ones). Leading zeros are
            // skipped until the first non-zero digit, after which zeros are drawn. For 305: the 3
            // at x - 14, a 0 at x - 7, the 5 at x.
            int k=6;
            int digitWidth=7;
            int started=0;
            // 从百万位起逐位绘制，首位之后的零也画出
            for(long divisor=1000000L;divisor >= 1L;divisor/=10L)
            {
                if((score/divisor==0)&&(started!=0))
                    drawImageClipped(graphics, digitSheet, x-k*digitWidth, y, 7, 9, 0,0);
                else
                    if (score/divisor>0L)
                    {
                        drawImageClipped(graphics, digitSheet, x-k*digitWidth, y, 7, 9, (int)(score/divisor*digitWidth),0);
                        score=(int)(score%divisor);
                        started=1;
                    }
                k--;
            }
        }
    }
    private static final int LINES = 10;//每页文字显示  LINES 行
    private static final int COLUMNS = 5;
    /**
     * Lines per page for drawFooterPage on the hero-select screen.
     */
    private int colCount = COLUMNS;


    //大数字 在画面中央
    private void drawLargeNumber(Graphics graphics, int x, int y, int num)
    {

        // Same right-aligned digit logic as drawSmallNumber with 14x18 digits, anchored so the
        // ones digit lands at x 190 on y 195.
        if(num<10)
            drawImageClipped(graphics, imgDigitsLarge, (190), 192+3, 14, 18, num*14,0);
        else
        {
            int k=6;
            int digitWidth=14;
            int started=0;
            for(long divisor=1000000L;divisor >= 1L;divisor/=10L)
            {
                if((num/divisor==0)&&(started!=0))
                    drawImageClipped(graphics, imgDigitsLarge, (190)-k*digitWidth, 192+3, 14, 18, 0,0);
                else
                    if (num/divisor>0L)
                    {
                        drawImageClipped(graphics, imgDigitsLarge, (190)-k*digitWidth, 192+3, 14, 18, (int)(num/divisor*digitWidth),0);
                        num=(int)(num%divisor);
                        started=1;
                    }
                k--;
            }
        }
    }

    /**
     * Clears every polled key state except key7State and key9State, which are cleared only by
     * keyReleased.
     */
    public final void resetKeys()
    {
        this.running=false;
        this.anyKeyState=this.leftSoftState=this.rightSoftState=this.key2State=this.key4State=this.key5State=this.key6State=this.key8State=  this.leftState=this.rightState=this.upState=this.downState=this.fireState=0;
    }


    /**
     * previousPage stops at page 0; nextPage has no upper bound, and drawTextPage pulls a page
     * past the end back to the last page.
     */
    public static void previousPage()
    {

        if ( textPage > 0)
            textPage-- ;
    }
    public static void nextPage()
    {
        textPage++;
    }

    /**
     * Seeds every slot with a single space so wrapText(int, int) can append to it.
     */
    public static void clearLines()
    {

        for(int i=0;i<textLines.length;i++)
            textLines[i]=" ";
        System.gc();
    }

    /**
     * Restarts layout for new text. textLines keeps its old contents, so clearLines is needed
     * before wrapText builds the new lines.
     */
    public static void setText(String text)
    {

        pendingText = text;
        frameCounter = 0;
        charIndex = 0;
        lineCount = 0;
        System.gc();
    }
    private void drawTextPage(Graphics graphics,int start_x, int start_y)
    {
        String str = null;
        if( textPage * linesPerPage > lineCount)
        {

            textPage = lineCount/linesPerPage ;
        }

        for( int i =textPage * linesPerPage;i < (textPage+1) * linesPerPage && i <= lineCount; i++)
        {
            str = textLines[i];
            graphics.setClip(0,0,240,320);
            graphics.setColor(0xf1bf11);
            graphics.setFont(font);
            graphics.drawString(str, 60, MINBORDERY+10+(i-textPage * linesPerPage)*20, 20);

        }


    }
    /**
     * Same paging as drawTextPage with five black lines per page, 18 pixels apart from y 192.
     */
    private void drawFooterPage(Graphics graphics,int start_x, int start_y)
    {
        String str = null;

        if( textPage * colCount > lineCount)
            textPage = lineCount/colCount ;
        for( int i =textPage * colCount;i < (textPage+1) * colCount  && i <= lineCount; i++)
        {
            str = textLines[i];
            graphics.setClip(0,0,240,320);
            graphics.setColor(0x000000);
            graphics.setFont(font);
            graphics.drawString(str, 8+20, 192+(i-textPage * colCount)*18, 20);

        }

    }


    /**
     * Lays pendingText into textLines from charIndex on. '\n' moves to the next slot, and a slot
     * closes once its width passes 110 pixels. A '\n' right after such a break is skipped so it
     * does not leave an empty line.
     */
    public static void wrapText(int width, int height)
    {

        while(charIndex < pendingText.length())
        {
            if(pendingText.charAt(charIndex) == '\n')
            {
                lineCount++;
            }
            else
            {

                textLines[lineCount] = textLines[lineCount] + pendingText.charAt(charIndex);
                if(font.stringWidth(textLines[lineCount]) > 110)
                {
                    lineCount++;
                    if((charIndex+1) < pendingText.length() && pendingText.charAt(charIndex+1) == '\n')
                        charIndex++;
                }
            }
            charIndex++;
        }

    }
    public final void prepareText()
    {

        inputChars = statusText.toCharArray();
    }
    /**
     * Types chars in vertical columns, right to left, from (xPos, yPos). Each character moves down
     * by the font height + 2, and past y 280 a new column starts 2 * (char width + 2) to the left.
     * With a 12-pixel font that is 20 characters per column.
     */
    private void typeText(Graphics graphics, char[] chars, int xPos, int yPos)
    {
        graphics.setFont(font);
        // Holding 9 skips to the map (0x66) without waiting for the typing to finish.
        if(key9State == 1)
            screenId = 0x66;


        // typeTick advances on every frame, but thanks to the short-circuit '&&' charsShown
        // advances only on even ticks. When it runs past the end it is clamped and the screen
        // changes to the map.
        if( ++typeTick % 2 == 0 && ++charsShown > chars.length)
        {
            charsShown = chars.length;
            screenId = 0x66;// 102

        }
        int i;
        for( i = 0; i < chars.length && i < charsShown;i++)
        {

            graphics.drawChar(chars[i],xPos,yPos,0);
            yPos += font.getHeight()+2;
            if(yPos > 280)
            {
                xPos -= 2*(font.charWidth(chars[i])+2);
                yPos = 10;
            }

        }
    }

    /**
     * Same column typing as typeText, but what happens at the end depends on storyStep: 1 moves to
     * step 2, 10 resets the round display and goes through loading (105) with mainMenuItem 1, and
     * anything else sets introTyped. Pressing 9 does the same at once.
     */
    private void typeTextAdvance(Graphics graphics, char[] chars, int xPos, int yPos)
    {
        graphics.setFont(font);
        int i;
        if(key9State == 1)
        {
            if(storyStep == 1)
                storyStep = 2;
            else if( storyStep == 10)
            {
                // mainMenuItem 1 makes drawLoadingScreen load the map images, reset all four
                // scores to 10000 and save them before showing the map.
                drawing = false;
                canPlay = false;
                calloutItem = -1;
                shownDiscard = null;
                dealStep = 0;
                nextScreenId = 0x66;// 102

                mainMenuItem = 1;
                screenId = 0x69;// 105
            }
            else
            {
                introTyped = true;
            }
        }

        if( ++typeTick % 2 == 0 && ++charsShown > chars.length)
        {
            charsShown = chars.length;
            if(storyStep == 1)
                storyStep = 2;
            else if( storyStep == 10)
            {
                drawing = false;
                canPlay = false;
                calloutItem = -1;
                shownDiscard = null;
                dealStep = 0;
                nextScreenId = 0x66;// 102

                mainMenuItem = 1;
                screenId = 0x69;// 105
            }
            else
            {
                introTyped = true;
            }
        }

        for( i = 0; i < chars.length && i < charsShown;i++)
        {
            graphics.setFont(font);
            graphics.drawChar(chars[i],xPos,yPos,0);
            yPos += font.getHeight()+2;
            if(yPos > 280)
            {
                xPos -= 2*(font.charWidth(chars[i])+2);
                yPos = 10;
            }

        }
    }





    private static Image chapterTitleImage;

    /** 绘制开场幕布以及各章节的过场对话 */
    private void drawIntro(Graphics g) {
        // Draws the story intro. A scroll curtain opens, then the chapter's dialogue, typed text
        // or overlay frame appears according to chapter and storyStep.
        g.setClip(0, 0, 240, 320);
        g.fillRect(0, 0, 240, 320);

        // Both counters grow by 4 per frame. The curtain is clamped at 94 after 24 frames, and
        // frameIndex reaches 170 after 43 frames, when the dialogue begins.
        curtainOffset = curtainOffset + 4;
        frameIndex = frameIndex + 4;

        if (curtainOffset >= 94) {
            curtainOffset = 94;
        }

        // The left scroll half is clipped from 94 - curtainOffset and widens to the left as the
        // offset grows.
        g.setClip(94 - curtainOffset, (320 - scrollImage.getHeight()) / 2,
                26 + curtainOffset, scrollImage.getHeight());
        g.drawImage(scrollImage, 94 - curtainOffset, (320 - scrollImage.getHeight()) / 2, 0);

        // The right half starts at x 120 and widens to the right, so the two halves open outward
        // from the middle.
        g.setClip(120, (320 - scrollImage.getHeight()) / 2,
                26 + curtainOffset, scrollImage.getHeight());
        g.drawImage(scrollImage,
                146 - scrollImage.getWidth() + curtainOffset,
                (320 - scrollImage.getHeight()) / 2, 0);

        // 章节标题图按章节取第几帧（共 4 帧）
        g.setClip(120 - curtainOffset, 144, curtainOffset << 1, sectionTitleImage.getHeight() / 4);
        // The section title is clipped to 2 * curtainOffset pixels centred on x 120 and shows the
        // chapter's quarter row, so it widens with the curtain.
        g.drawImage(sectionTitleImage, 120, 144 - chapter * sectionTitleImage.getHeight() / 4,
                Graphics.TOP | Graphics.HCENTER);

        if (curtainOffset == 94 && frameIndex >= 170) {
            g.setClip(0, 0, 240, 320);
            // Chapter parity picks one of the two background frames.
            g.drawImage(backgroundFrames[chapter % 2], 0, 0, 0);
            g.setFont(font);

            if (chapter == 0) {
                if (storyStep == 0) {
                    // The speaker's avatar is one seventh-width column of avatarDialogImages. Left
                    // speakers draw column 0 at x 0. Right speakers clip at 240 - w / 7 and draw
                    // at 240 - k * w / 7, which shows column k - 1, so k 4 shows column 3. Lines
                    // with no branch show no avatar.
                    if (lineIndex == 0 || lineIndex == 4 || lineIndex == 10) {
                        g.setClip(0, 320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - dialogBoxImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 1 || lineIndex == 7 || lineIndex == 9 || lineIndex == 13) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 4 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 3 || lineIndex == 6) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 240 - 7 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 8) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 5 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 12) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(dialogBoxImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    // The dialogue array is rebuilt on every frame; only lineIndex and pageIndex
                    // carry the reading position between frames.
                    dialogueLines = new String[14];
                    dialogueLines[0] = "\u8001\u767d\uff1a\u5927\u5bb6\u597d\uff0c\u6211\u662f\u767d\u5c55\u5802\uff0c\u5c31\u662f\u4f60\u4eec\u719f\u77e5\u7684\u8001\u767d\u3002\u611f\u8c22\u6e38\u620f\u4f5c\u8005\u672c\u6b21\u8ba9\u6211\u6210\u4e3a\u4e86\u4e3b\u89d2\uff0c\u611f\u8c22\u67d0\u67d0\u7535\u53f0\uff0c\u611f\u8c22\u793e\u4f1a\u5404\u754c\u7684\u5173\u6ce8\uff0c\u90a3\u4e48\u63a5\u4e0b\u6765\uff0c\u6211\u7ed9\u5927\u5bb6\u8bb2\u8bb2\u6211\u4eec\u4e03\u4fa0\u9547\u7684\u5386\u53f2\u5427\u3002\u90a3\u662f\u6d6a\u3001\u6d6a\u3001\u6d6a\u3001\u989d~\u72d7\u2026\u2026";
                    dialogueLines[1] = "\u90ed\u8299\u84c9\uff1a\u6392~~\u5c71~~~\u5012~~~\u6d77\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01";
                    dialogueLines[2] = "\u6c11\u4f17\uff1a\u6740\u4eba\u5566\uff01\uff01";
                    dialogueLines[3] = "\u795d\u65e0\u53cc\uff1a\u5e08\u5144\uff0c\u600e\u4e48\u56de\u4e8b\uff1f";
                    dialogueLines[4] = "\u8001\u767d\uff1a\u5ba2\u4eba\u5acc\u4e0a\u83dc\u6162\u8981\u9000\u5355\uff0c\u5c0f\u90ed\u4e0d\u540c\u610f\u8fd9\u4e0d\u5c31\u51fa\u4e8b\u513f\u4e86\u561b\uff01\u547d\uff0c\u8fd9\u90fd\u662f\u547d\u554a";
                    dialogueLines[5] = "\u6c11\u4f17\uff1a\u6740\u4eba\u507f\u547d!";
                    dialogueLines[6] = "\u795d\u65e0\u53cc\uff1a\u90ed\u8299\u84c9\uff0c\u4f60\u6709\u6743\u4fdd\u6301\u6c89\u9ed8\uff0c\u4f46\u4f60\u8bf4\u7684\u8bdd\u5c06\u4f1a\u4f5c\u4e3a\u5448\u5802\u8bc1\u4f9b\u3002\u4f60\u6709\u6743\u8058\u8bf7\u5f8b\u5e08\uff0c\u5982\u679c\u4f60\u6ca1\u6709\u7684\u8bdd\u671d\u5ef7\u4f1a\u6307\u6d3e\u4e00\u4e2a\u7ed9\u4f60\u3002";
                    dialogueLines[7] = "\u90ed\u8299\u84c9\uff1a\u79c0\u624d\u3001\u79c0\u624d\uff0c\u638c\u67dc\u7684\u6551\u6211\uff01~~~~~~~~~~~~~~~~~";
                    dialogueLines[8] = "\u4f5f\u638c\u67dc\uff1a\u653e\u5fc3\u53bb\u5427\uff0c\u90ed\u5973\u4fa0\u3002\u6211\u4f1a\u66ff\u4f60\u7167\u987e\u597d\u79c0\u624d\u7684\u3002\u4f60\u6b7b\u4ee5\u540e\u4e00\u5b9a\u8981\u4fdd\u4f51\u6211\u53d1\u8d22\uff0c\u963f\u95e8";
                    dialogueLines[9] = "\u90ed\u8299\u84c9\uff1a\u4f5f\u6e58\u7389\uff0c\u6211\u505a\u9b3c\u90fd\u4e0d\u4f1a\u653e\u8fc7\u4f60\u7684\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01";
                    dialogueLines[10] = "\u8001\u767d\uff1a\u6162\u7740\uff01\u7528\u8fd9\u4e2a\u6765\u89e3\u51b3!";
                    dialogueLines[11] = "\u6c11\u4f17\uff1a\u9ebb\u5c06\uff1f";
                    dialogueLines[12] = "\u5415\u79c0\u624d\uff1a\u5b50\u66fe\u66f0\u8fc7\u2026.";
                    dialogueLines[13] = "\u90ed\u8299\u84c9\uff1a\u4f60\u95ea\u4e00\u8fb9\u53bb\uff0c\u6765\u5c31\u6765\uff01";
                    // Each line is wrapped to about 13 characters per row. drawTextLines shows the
                    // window from pageIndex, and pageIndex is advanced outside this method.
                    String[] lines = wrapText(dialogueLines[lineIndex], 160);
                    if (pageIndex < lines.length) {
                        g.setFont(font);
                        int startY = 256;
                        int lineHeight = (font.getHeight() + 2) * 2;
                        drawTextLines(g, lines, 35, startY, lineHeight, 0);
                    } else {
                        // Once a line's pages run out, the next line starts from page 0. Clamping
                        // to the last index keeps the final line showing until storyStep is
                        // changed.
                        pageIndex = 0;
                        lineIndex = lineIndex + 1;
                        if (lineIndex > 13) {
                            lineIndex = 13;
                        }
                    }
                } else if (storyStep == 1) {

                    // Overlay frame: characterFrames[0] is clipped to a quarter-height window at
                    // (75, 140); the vertical offset chosen in each chapter decides which part
                    // shows.
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(overlayImage, 0, 120, 0);

                    g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                    g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 15, 0);
                }
            } else if (chapter == 1) {
                // Chapters 1 to 3 first type their intro text on black with a "press 9" hint,
                // returning before any dialogue until introTyped is set.
                if (!introTyped) {
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(0x00ffffff);
                    g.setFont(font);
                    typeTextAdvance(g, inputChars, 180, 10);
                    g.setColor(0x0000ffff);
                    g.setFont(font);
                    g.drawString("\u63099\u952e\u7ee7\u7eed", 120, 319, Graphics.BOTTOM | Graphics.HCENTER);
                    return;
                }
                if (storyStep == 0) {

                    if (lineIndex == 0 || lineIndex == 2 || lineIndex == 5 || lineIndex == 7 || lineIndex == 9) {
                        g.setClip(0, 320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - dialogBoxImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 1 || lineIndex == 4 || lineIndex == 6 || lineIndex == 8) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 5 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (storyStep == 2) {

                    // In the second dialogue of chapter 1, odd lines show avatar column 3 and even
                    // lines column 2.
                    if (lineIndex == 1 || lineIndex == 3 || lineIndex == 5 || lineIndex == 7) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 4 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 0 || lineIndex == 2 || lineIndex == 4 || lineIndex == 6) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }

                if (storyStep == 0) {

                    g.setClip(0, 0, 240, 320);
                    g.drawImage(dialogBoxImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);

                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    dialogueLines = new String[10];
                    dialogueLines[0] = "\u8001\u767d\uff1a\u6e58\u7389\u554a\uff0c\u6211\u8ddf\u4f60\u8bf4\uff0c\u4e70\u623f\uff0c\u5fc5\u987b\u5f97\u4e70\u623f\u3002\u6cb3\u897f\u90a3\u8fb9\u623f\u4ef7\u80af\u5b9a\u5f97\u6da8\u3002";
                    dialogueLines[1] = "\u4f5f\u638c\u67dc\uff1a\u73b0\u5728\u8fd9\u4e2a\u7ecf\u6d4e\uff0c\u8001\u767e\u59d3\u80fd\u5403\u9971\u90fd\u4e0d\u9519\u4e86\uff0c\u6ca1\u6709\u94b1\u4e70\u4e1c\u897f\u3002";
                    dialogueLines[2] = "\u8001\u767d\uff1a\u51c0\u778e\u626f\uff0c\u4f60\u5c31\u62a0\u95e8\u3002\u6211\u53bb\u4e70\u623f\u3002";
                    dialogueLines[3] = "----\u7830\u7830~~~~";
                    dialogueLines[4] = "\u4f5f\u638c\u67dc\uff1a\u4f60\u5e72\u5565\u4f60\u4e2a\u8d3c\u3002\u8fd9\u91cc\u662f\u6211\u7684\u94b1\u3002";
                    dialogueLines[5] = "\u8001\u767d\uff1a\u8fd9\u94b1\u6709\u6211\u4e00\u534a\u554a\uff01";
                    dialogueLines[6] = "\u4f5f\u638c\u67dc\uff1a\u5168\u90fd\u662f\u6211\u7684\u94b1\uff0c\u79bb\u4e86\u5a5a\u624d\u6709\u4f60\u4e00\u534a\u3002";
                    dialogueLines[7] = "\u8001\u767d\uff1a\u884c\u884c\u884c\u4e00\u8fb9\u53bb\u3002";
                    dialogueLines[8] = "\u4f5f\u638c\u67dc\uff1a\u5565\u610f\u601d\u4f60\u8981\u8ddf\u6211\u79bb\u5a5a\u3002";
                    dialogueLines[9] = "\u8001\u767d\uff1a\u5e72\u5565\u5440\uff0c\u75bc\u554a\uff01\uff01\uff01\uff01\uff01";
                    String[] lines = wrapText(dialogueLines[lineIndex], 160);
                    if (pageIndex < lines.length) {
                        int startY = 256;
                        int lineHeight = (font.getHeight() + 2) * 2;
                        drawTextLines(g, lines, 35, startY, lineHeight, 0);
                    } else {
                        pageIndex = 0;
                        lineIndex = lineIndex + 1;
                        if (lineIndex > 9) {
                            lineIndex = 9;
                        }
                    }
                } else {

                    // Story step 1 of chapter 1 types a second text starting at x 120, further
                    // left than the opening text at 180.
                    if (storyStep == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0x0);
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(0x00ffffff);
                        g.setFont(font);

                        typeTextAdvance(g, inputChars, 120, 10);
                        g.setColor(0x0000ffff);
                        g.setFont(font);
                        g.drawString("\u63099\u952e\u7ee7\u7eed", 120, 319, Graphics.BOTTOM | Graphics.HCENTER);
                        return;
                    } else if (storyStep == 2) {

                        g.setClip(0, 0, 240, 320);
                        g.drawImage(dialogBoxImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);

                        g.setClip(0, 0, 240, 320);
                        g.setColor(0x0);
                        dialogueLines = new String[8];
                        dialogueLines[0] = "\u5415\u79c0\u624d\uff1a\u8299\u59b9, \u8299\u59b9\uff0c\u4f60\u542c\u6211\u8bf4\u3002";
                        dialogueLines[1] = "\u90ed\u8299\u84c9\uff1a\u653e\u624b\u653e\u624b\uff0c\u4e0d\u653e\u624b\u6211\u6392\u4f60\u4e86\u554a\uff01\u6211\u6392\u4e86\u554a\u6392\u4e86\u554a\uff01";
                        dialogueLines[2] = "\u5415\u79c0\u624d\uff1a\u8299\u59b9\uff0c\u8981\u4e48\u4f60\u5728\u60f3\u60f3\uff0c\u5bf9\u4e8e\u4e70\u623f\u8fd9\u4e8b\uff0c\u5b50\u771f\u7684\u66fe\u7ecf\u6709\u66f0\u8fc7";
                        dialogueLines[3] = "\u90ed\u8299\u84c9\uff1a\u66f0\u4f60\u4e2a\u5934\uff0c\u5b50\u66f0\u518d\u4e0d\u4e70\u623f\uff0c\u5c31\u662f\u75f4\u5b50\u5446\u5b50\u5927\u50bb\u5b50\u3002";
                        dialogueLines[4] = "\u5415\u79c0\u624d\uff1a\u90a3\u54b1\u4eec\u4e5f\u4e0d\u81f3\u4e8e\u8fd9\u4e48\u7740\u6025\u7334\u6025\u4ee5\u53ca\u5fc3\u6025\u5403\u4e0d\u4e86\u70ed\u8c46\u8150\u5427\u3002";
                        dialogueLines[5] = "\u90ed\u8299\u84c9\uff1a\u5440\uff01\u542c\u4ec0\u4e48\u58f0\u97f3\uff1f";
                        dialogueLines[6] = "\u5415\u79c0\u624d\uff1a\u597d\u50cf\u662f\u8001\u767d\u548c\u638c\u67dc\u7684\u5435\u8d77\u6765\u4e86\u3002";
                        dialogueLines[7] = "\u90ed\u8299\u84c9\uff1a\u9ebb\u5c06\uff0c\u7528\u9ebb\u5c06\u6765\u89e3\u51b3\u95ee\u9898\u3002";
                        String[] lines = wrapText(dialogueLines[lineIndex], 160);
                        if (pageIndex < lines.length) {
                            int startY = 256;
                            int lineHeight = (font.getHeight() + 2) * 2;
                            drawTextLines(g, lines, 35, startY, lineHeight, 0);
                        } else {
                            pageIndex = 0;
                            lineIndex = lineIndex + 1;
                            if (lineIndex > 7) {
                                lineIndex = 7;
                            }
                        }
                    } else if (storyStep == 3) {
                        // Story step 3 shows the overlay frame, as step 1 does in the other
                        // chapters.
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 120, 0);

                        g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                        g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 47, 0);
                    }
                }
            } else if (chapter == 2) {
                if (!introTyped) {
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(0x00ffffff);
                    g.setFont(font);
                    typeTextAdvance(g, inputChars, 180, 10);
                    g.setColor(0x0000ffff);
                    g.setFont(font);
                    g.drawString("\u63099\u952e\u7ee7\u7eed", 120, 319, Graphics.BOTTOM | Graphics.HCENTER);
                    return;
                }
                if (storyStep == 0) {

                    if (lineIndex == 0 || lineIndex == 2 || lineIndex == 4 || lineIndex == 6) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 2 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 1 || lineIndex == 3 || lineIndex == 5) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 7 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 8) {
                        g.setClip(0, 320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - dialogBoxImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(dialogBoxImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    dialogueLines = new String[9];
                    dialogueLines[0] = "\u5c0f\u516d\uff1a\u65e0\u53cc\uff0c\u5982\u679c\u6709\u6765\u751f\uff0c\u4f60\u613f\u610f\u505a\u6211\u4e03\u8205\u8001\u7237\u4e09\u5916\u7525\u5973\u7684\u513f\u5ab3\u5987\u5417\uff1f";
                    dialogueLines[1] = "\u65e0\u53cc\uff1a\u8fd9\u662f\u8c01\u5ab3\u5987\uff1f";
                    dialogueLines[2] = "\u5c0f\u516d\uff1a\u6211\u5ab3\u5987\uff0c\u6211\u5ab3\u5987\u554a\uff01";
                    dialogueLines[3] = "\u65e0\u53cc\uff1a\u5982\u679c\u6709\u6765\u4e16\uff0c\u4f60\u8981\u73cd\u60dc\u6211\uff0c\u4f60\u8981\u8ba9\u6211\u89c9\u5f97\u505a\u5973\u4eba\u5f88\u5e78\u798f\u3002";
                    dialogueLines[4] = "\u5c0f\u516d\uff1a\u597d\uff0c\u6211\u7b54\u5e94\u4f60\u3002";
                    dialogueLines[5] = "\u65e0\u53cc\uff1a\u90a3\u6211\u4eec\u6765\u4e16\u518d\u89c1\u3002";
                    dialogueLines[6] = "\u5c0f\u516d\uff1a\u884c\u4e86\uff0c\u4f60\u4eec\u6765\u780d\u5427\uff01";
                    dialogueLines[7] = "\u51f6\u624b\uff1a\u6740\uff01\uff01\uff01\uff01\uff01\uff01\uff01";
                    dialogueLines[8] = "\u8001\u767d\uff1a\u8475\u82b1\u70b9\u7a74\u624b\uff01";
                    String[] lines = wrapText(dialogueLines[lineIndex], 160);
                    if (pageIndex < lines.length) {
                        int startY = 256;
                        int lineHeight = (font.getHeight() + 2) * 2;
                        drawTextLines(g, lines, 35, startY, lineHeight, 0);
                    } else {
                        pageIndex = 0;
                        lineIndex = lineIndex + 1;
                        if (lineIndex > 8) {
                            lineIndex = 8;
                        }
                    }
                } else if (storyStep == 1) {

                    g.setClip(0, 0, 240, 320);
                    g.drawImage(overlayImage, 0, 120, 0);

                    g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                    g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 78, 0);
                }
            } else if (chapter == 3) {
                if (!introTyped) {
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(0x00ffffff);
                    g.setFont(font);
                    typeTextAdvance(g, inputChars, 180, 10);
                    g.setColor(0x0000ffff);
                    g.setFont(font);
                    g.drawString("\u63099\u952e\u7ee7\u7eed", 120, 319, Graphics.BOTTOM | Graphics.HCENTER);
                    return;
                }

                if (storyStep == 0) {

                    if (lineIndex == 0) {
                        g.setClip(0, 320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - dialogBoxImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 2) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 4 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 4 || lineIndex == 6 || lineIndex == 8 || lineIndex == 10) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 5 || lineIndex == 7 || lineIndex == 11) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 6 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 12) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 2 * avatarDialogImages[0].getWidth() / 7,
                                320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(dialogBoxImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
                    dialogueLines = new String[13];
                    dialogueLines[0] = "\u8001\u767d\uff1a\u6211\u8fd8\u6ca1\u6446\u597d\u6ce1\u4e1d\u513f\u554a~~\uff01\uff01\uff01";
                    dialogueLines[1] = "~~~\u549a\u549a~~~~~~";
                    dialogueLines[2] = "\u90ed\u8299\u84c9\uff1a\u6392~~~";
                    dialogueLines[3] = "~~~~~~~~~~\u7830~~~~";
                    dialogueLines[4] = "\u5415\u79c0\u624d\uff1a\u59ec\u5148\u751f\uff0c\u6765\u8bf7\u5750\u3002";
                    dialogueLines[5] = "\u59ec\u65e0\u529b\uff1a\u4f60\u600e\u4e48\u80fd\u65e2\u6ee1\u8db3\u6211\u6740\u622e\u7684\u5fc3\u53c8\u80fd\u5e2e\u6211\u6253\u6d88\u56e0\u6b64\u800c\u4ea7\u751f\u7684\u5185\u759a\u611f\uff1f";
                    dialogueLines[6] = "\u5415\u79c0\u624d\uff1a\u8fd9\u662f\u4e2a\u6096\u8bba\uff0c\u6839\u672c\u884c\u4e0d\u901a\u3002";
                    dialogueLines[7] = "\u59ec\u65e0\u529b\uff1a\u90a3\u4f60\u5bf9\u6211\u6ca1\u6709\u4ef7\u503c\uff0c\u6740\u6389\u4e00\u4e2a\u5bf9\u6211\u6ca1\u6709\u4ef7\u503c\u7684\u4eba\uff0c\u6211\u5f53\u7136\u6ca1\u6709\u5185\u759a\u611f\uff0c\u8bc1\u660e\u6210\u7acb\u3002\u6240\u4ee5\uff0c\u6211\u8fd8\u662f\u8981\u6740\u4f60\u3002";
                    dialogueLines[8] = "\u5415\u79c0\u624d\uff1a\u770b\u98de\u789f\uff01";
                    dialogueLines[9] = "~~~~~~\u7830~~~";
                    dialogueLines[10] = "\u5415\u79c0\u624d\uff1a\u554a\uff01\uff01\uff01\uff01";
                    dialogueLines[11] = "\u59ec\u65e0\u529b\uff1a\u54fc\uff01";
                    dialogueLines[12] = "\u5c0f\u516d\uff1a\u8ddf\u4ed6\u62fc\u4e86\uff01";
                    String[] lines = wrapText(dialogueLines[lineIndex], 160);
                    if (pageIndex < lines.length) {
                        int startY = 256;
                        int lineHeight = (font.getHeight() + 2) * 2;
                        drawTextLines(g, lines, 35, startY, lineHeight, 0);
                    } else {
                        pageIndex = 0;
                        lineIndex = lineIndex + 1;
                        if (lineIndex > 12) {
                            lineIndex = 12;
                        }
                    }
                } else {

                    if (storyStep == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 120, 0);

                        g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                        g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 109, 0);
                        return;
                    } else if (storyStep == 4) {
                        // Story step 4 of chapter 3 shows the same count and band frames as the
                        // epilogue screen 159.
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 30, 0);

                        g.setClip(0, 50, 240, countImage.getHeight() / 5);
                        g.drawImage(countImage, 40, 66 - countImage.getHeight() / 5, 0);

                        g.setClip(110, 70, bandImage.getWidth(), bandImage.getHeight() / 4);
                        g.drawImage(bandImage, 110, 70 - chapter * bandImage.getHeight() / 4, 0);
                        return;
                    } else if (storyStep == 2) {

                        if (lineIndex == 0 || lineIndex == 2 || lineIndex == 3 || lineIndex == 5) {
                            g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                    320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0],
                                    240 - 5 * avatarDialogImages[0].getWidth() / 7,
                                    320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                        } else if (lineIndex == 1) {
                            g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                    320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0],
                                    240 - 6 * avatarDialogImages[0].getWidth() / 7,
                                    320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                        } else if (lineIndex == 6) {
                            g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                    320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0],
                                    240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                    320 - dialogBoxImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        if (lineIndex == 7) {
                            g.setClip(0, 320 - dialogBoxImage.getHeight() - avatarDialogImages[0].getHeight(),
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0], 0, 320 - dialogBoxImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }

                        g.setClip(0, 0, 240, 320);
                        g.drawImage(dialogBoxImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);

                        g.setClip(0, 0, 240, 320);
                        g.setColor(0x0);
                        dialogueLines = new String[8];
                        dialogueLines[0] = "\u4f5f\u638c\u67dc\uff1a\u4e0d\u8981\u6740\u6211\uff0c\u6211\u8fd8\u6709\u83b7\u5956\u611f\u8a00\uff01";
                        dialogueLines[1] = "\u59ec\u65e0\u529b\uff1a\u55ef\uff1f";
                        dialogueLines[2] = "\u4f5f\u638c\u67dc\uff1a\u4e34\u7ec8\u9057\u8a00!";
                        dialogueLines[3] = "\u4f5f\u638c\u67dc\uff1a\u5584\u6709\u5584\u62a5\uff0c\u6076\u6709\u6076\u62a5\uff0c\u4e0d\u662f\u4e0d\u62a5\uff0c\u65f6\u5019\u672a\u5230\u3002\u65f6\u5019\u4e00\u5230\uff0c\u5168\u90e8\u90fd\u62a5\u3002";
                        dialogueLines[4] = "~~~~~~~~~~\u7830~~~~";
                        dialogueLines[5] = "\u4f5f\u638c\u67dc\uff1a\u554a\uff01\u4f60\u6562\u6253\u6211\uff0c\u6211\u7528\u77f3\u5934\u7838\u6b7b\u4f60\u3002";
                        dialogueLines[6] = "\u5415\u79c0\u624d\uff1a\u554a\uff01";
                        dialogueLines[7] = "\u8001\u767d\uff1a\u989d\u554a\uff01";
                        String[] lines = wrapText(dialogueLines[lineIndex], 160);
                        if (pageIndex < lines.length) {
                            int startY = 256;
                            int lineHeight = (font.getHeight() + 2) * 2;
                            drawTextLines(g, lines, 35, startY, lineHeight, 0);
                        } else {
                            pageIndex = 0;
                            lineIndex = lineIndex + 1;
                            if (lineIndex > 7) {
                                lineIndex = 7;
                            }
                        }
                        return;
                    } else if (storyStep == 3) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 120, 0);

                        g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                        g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 109, 0);
                        return;
                    }
                }
            }
        }
    }

   String killerIntro = "杀手：\n一个路过打酱油的小跟班，在这江湖里，听命于姬无力。";

   // PNG signature and IEND chunk wrapped around the packed image data
   private static byte[] pngHeader = {-119, 80, 78, 71, 13, 10, 26, 10};

   /**
    * Draws a window of wrapped lines starting at pageIndex, lineHeight apart from y 256.
    * visibleLines = height / lineHeight - 1; callers pass 2 * lineHeight, which gives 1, so the
    * loop stops after lines pageIndex and pageIndex + 1.
    */
   private void drawTextLines(Graphics g, String[] lines, int x, int y, int height, int count) {
      int lineHeight = font.getHeight() + 2;
      int visibleLines = height / lineHeight - 1;
      for (int i = pageIndex; i < lines.length; i++) {
         g.drawString(lines[i], x, 256 + (i - pageIndex) * lineHeight, 0);
         if (i == pageIndex + visibleLines) break;
      }
   }

   /**
    * Wraps text by counting each character as one wide glyph, the width of '国' plus 1, ignoring
    * the real glyph widths. A row is closed once the count passes 160: with 12-pixel glyphs, 12
    * characters make 156 and the 13th makes 169, so rows hold 13 characters.
    */
   private static String[] wrapText(String text, int maxWidth) {
      Vector lineVector = new Vector();
      int length = text.length();
      String currentLine = "";
      int currentWidth = 0;

      int glyphWidth = font.charWidth('国') + 1;
      for (int idx = 0; idx < length; idx++) {
         char c;
         if ((c = text.charAt(idx)) == '\n') {
            lineVector.addElement(currentLine);
            currentLine = "";
            currentWidth = 0;
            continue;
         }

         currentLine += c;
         currentWidth += glyphWidth;
         // A full row is flushed and the count reset. Text that ends exactly on a full row adds no
         // empty trailing row.
         if (currentWidth > 160) {
            currentWidth = 0;
            lineVector.addElement(currentLine);
            currentLine = "";
         } else if (idx == length - 1) {
            // The last character flushes whatever remains, so a short final row is kept. An empty
            // string gives an empty array.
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

   /**
    * game.loop.pickIndex 0 to 2 maps to hands 1 to 3 (left, top, right). The opponent tile at
    * tileIndex is handed to the loop's swapTile, then the table is redrawn synchronously.
    */
   public final void swapOpponentTile(int tileIndex) {
      TileList[] hands = game.getHands();
      Tile selectedTile = (Tile) hands[game.loop.pickIndex + 1].elementAt(tileIndex);
      game.loop.swapTile(selectedTile, tileIndex);
      repaint();
      serviceRepaints();
   }
   /**
    * Skill-menu overlay. While the list is open it shows the cost of the highlighted skill, the
    * player's score, the list and one icon per row, unlocked or locked by chapter. It then draws
    * the opponent-pick arrow, and the effect screen of a chosen skill or the "not enough points"
    * note.
    */
   private void drawSkillMenu(Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.setFont(font);
      g.setColor(11078825);

      // The list and its costs show only while no skill has been chosen; the cursor moves 20
      // pixels per choice.
      if (!game.loop.skillChosen && game.loop.skillListShown) {

         g.drawImage(skillIntroImage, 0, 80 + skillMenuImage.getHeight() - 25, 20);
         g.drawString(skillCosts[game.loop.choice], 8, 80 + skillMenuImage.getHeight() - 20, 20);
         g.drawImage(leftPointImage, 64, 80 + skillMenuImage.getHeight() + skillIntroImage.getHeight() - 22, 20);
         g.drawString(String.valueOf(game.scores[0]), 102, 80 + skillMenuImage.getHeight() + skillIntroImage.getHeight() + 8, 20);
         g.drawImage(skillMenuImage, 65, 54, 20);
         g.drawImage(menuCursorImage, 60, 60 + game.loop.choice * 20, 0);

         // Unlocked skills grow with the chapter: one in chapter 0, two in 1, three in 2. In
         // chapter 3, story step 3 unlocks all five, step 4 and later four, and earlier steps draw
         // no icons.
         if (chapter == 0) {
            g.setClip(0, 75, 240, 20);
            g.drawImage(skillImage, 84, 124 - skillImage.getHeight() / 2, 0);
            g.setClip(0, 96, 240, 20);
            g.drawImage(lockedSkillImage, 85, 114 - skillImage.getHeight() / 2 - 28, 0);
            g.setClip(0, 112, 240, 20);
            g.drawImage(lockedSkillImage, 85, 108 - skillImage.getHeight() / 2 + 16, 0);
            g.setClip(0, 132, 240, 20);
            g.drawImage(lockedSkillImage, 85, 100 - skillImage.getHeight() / 2 + 5, 0);
            g.setClip(0, 153, 240, 20);
            g.drawImage(lockedSkillImage, 85, 95 - skillImage.getHeight() / 2 + 86, 0);
         } else if (chapter == 1) {
            g.setClip(0, 75, 240, 20);
            g.drawImage(skillImage, 84, 124 - skillImage.getHeight() / 2, 0);
            g.setClip(0, 96, 240, 20);
            g.drawImage(skillImage, 85, 114 - skillImage.getHeight() / 2 - 28, 0);
            g.setClip(0, 112, 240, 20);
            g.drawImage(lockedSkillImage, 85, 108 - skillImage.getHeight() / 2 + 16, 0);
            g.setClip(0, 132, 240, 20);
            g.drawImage(lockedSkillImage, 85, 100 - skillImage.getHeight() / 2 + 5, 0);
            g.setClip(0, 153, 240, 20);
            g.drawImage(lockedSkillImage, 85, 95 - skillImage.getHeight() / 2 + 86, 0);
         } else if (chapter == 2) {
            g.setClip(0, 75, 240, 20);
            g.drawImage(skillImage, 84, 124 - skillImage.getHeight() / 2, 0);
            g.setClip(0, 96, 240, 20);
            g.drawImage(skillImage, 85, 114 - skillImage.getHeight() / 2 - 28, 0);
            g.setClip(0, 112, 240, 20);
            g.drawImage(skillImage, 85, 108 - skillImage.getHeight() / 2 + 16, 0);
            g.setClip(0, 132, 240, 20);
            g.drawImage(lockedSkillImage, 85, 100 - skillImage.getHeight() / 2 + 5, 0);
            g.setClip(0, 153, 240, 20);
            g.drawImage(lockedSkillImage, 85, 95 - skillImage.getHeight() / 2 + 86, 0);


         } else if (chapter == 3) {
            if (storyStep >= 4) {
               g.setClip(0, 75, 240, 20);
               g.drawImage(skillImage, 84, 124 - skillImage.getHeight() / 2, 0);
               g.setClip(0, 96, 240, 20);
               g.drawImage(skillImage, 85, 114 - skillImage.getHeight() / 2 - 28, 0);
               g.setClip(0, 112, 240, 20);
               g.drawImage(skillImage, 85, 108 - skillImage.getHeight() / 2 + 16, 0);
               g.setClip(0, 132, 240, 20);
               g.drawImage(skillImage, 85, 100 - skillImage.getHeight() / 2 + 5, 0);
               g.setClip(0, 153, 240, 20);
               g.drawImage(lockedSkillImage, 85, 95 - skillImage.getHeight() / 2 + 86, 0);
            }else if (storyStep > 2 && storyStep < 4) {
               g.setClip(0, 75, 240, 20);
               g.drawImage(skillImage, 84, 124 - skillImage.getHeight() / 2, 0);
               g.setClip(0, 96, 240, 20);
               g.drawImage(skillImage, 85, 114 - skillImage.getHeight() / 2 - 28, 0);
               g.setClip(0, 112, 240, 20);
               g.drawImage(skillImage, 85, 108 - skillImage.getHeight() / 2 + 16, 0);
               g.setClip(0, 132, 240, 20);
               g.drawImage(skillImage, 85, 100 - skillImage.getHeight() / 2 + 5, 0);
               g.setClip(0, 153, 240, 20);
               g.drawImage(skillImage, 85, 95 - skillImage.getHeight() / 2 + 86, 0);

            }
         }
      }
      g.setClip(0, 0, 240, 320);
      // The pick arrow marks the targeted opponent: pickIndex 0 left, 1 top, 2 right, matching the
      // hands used by swapOpponentTile.
      if (game.loop.choosingOpponent) {
         if (game.loop.pickIndex == 1) {
            g.drawImage(cursorImage, 201, 6, 0);
         } else if (game.loop.pickIndex == 0) {
            g.drawImage(cursorImage, 15, 52, 0);
         } else if (game.loop.pickIndex == 2) {
            g.drawImage(cursorImage, 202, 220, 0);
         }
      }
      if (game.loop.skillChosen) {
         if (game.loop.choice == 0) {
            // Choice 0 draws a rect animation in 21-pixel frames with the targeted opponent tile
            // face up inside it, so the player sees which tile will be taken.
            drawImageClipped(g, rectImage, 102, 121, 21, 29, 21 * (animFrame / 2), 0);
            animFrame++;
            if (animFrame > 6) {
               animFrame = 0;
            }
            // game.loop.tileIndex must be a valid index in the targeted opponent's hand, because
            // elementAt is called on it directly.
            drawTile(g, (Tile) game.loop.hands[game.loop.pickIndex + 1].elementAt(game.loop.tileIndex), 104, 123, true, 1);
            for (int i = (0); i >= 0; i--) {
               g.drawImage(scrollImage, 0, 320 - 160 + 0, 0);
               g.drawString("葵花点穴手", 120, 205, 1 | 16);
            }
         } else if (game.loop.choice == 1) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(scrollImage, 0, 320 - 160 + 0, 0);
               g.drawString("我叫无双", 120, 205, 1 | 16);
            }
         } else if (game.loop.choice == 2) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(scrollImage, 0, 320 - 160 + 0, 0);
               g.drawString("一毛不拔", 120, 205, 1 | 16);
            }
         } else if (game.loop.choice == 3) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(scrollImage, 0, 320 - 160 + 0, 0);
               g.drawString("七舅老爷", 120, 205, 1 | 16);
            }
         } else if (game.loop.choice == 4) {
            for (int i = (0); i >= 0; i--) {
               g.drawImage(scrollImage, 0, 320 - 160 + 0, 0);
               g.drawString("排山倒海", 120, 205, 1 | 16);
            }
         }
      } else if (insufficientScore) {

         // Shown when a skill was refused for lack of points; paint clears the flag after 11
         // frames.
         g.drawImage(skillIntroImage, 0, 80 + skillMenuImage.getHeight() - 42, 20);
         g.drawString("积分不足", (240 - font.stringWidth("积分不足")) / 2, 80 + skillMenuImage.getHeight() - 40, 20);
      }
   }

   /**
    * Loading screen: a hint, a moving fly and a percentage. When progress reaches 20 it swaps
    * image groups and switches screens, to nextScreenId from 104, or by mainMenuItem from 105.
    */
   private void drawLoadingScreen(Graphics g) {
      int xOffset = 0;
      int yOffset = 0;

      // Text-page destinations shift the drawing by (-32, -56) for the rest of this frame.
      if (nextScreenId == 15 || nextScreenId == 16 || nextScreenId == 17 || nextScreenId == 18 || nextScreenId == 19 || nextScreenId == 20 || nextScreenId == 21) {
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

      switch (tipIndex) {
         case 0:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
         case 1:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
         case 2:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
         case 3:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
         case 4:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
         case 5:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
         case 6:
            g.drawString(tipLines[tipIndex], (240 - font.stringWidth(tipLines[tipIndex])) / 2, 160, 20);
            break;
      }


      // Progress starts after six idle frames and then rises by one per frame, reaching 20 (100%)
      // on the 26th frame. The fly moves 6 pixels per step and alternates its two 33-pixel frames.
      if (loadTick > 5) {
         loadProgress++;
      }
      loadTick++;
      int buttonOffset = loadProgress * 6;
      drawImageClipped(g, flyImage, 15 + buttonOffset, 275, 33, 40, loadProgress % 2 == 1 ? 0 : 33, 0);

      g.setClip(0, 0, 240, 320);
      g.drawString("载入中.." + (loadProgress % 2 == 0 ? "...." : "") + "  " + loadProgress * 5 + "%", (240 - font.stringWidth("载入中............")) / 2, 230, 20);

      if (loadProgress == 20) {
         loadProgress = 0;
         loadTick = 0;

         // The map and the prologue need the dialogue images and not the table, so the swap frees
         // memory before those screens show.
         if (nextScreenId == 102 || nextScreenId == 158) {
            loadDialogImages();
            releaseMainImages();
         }

         // Screen 104 goes straight to nextScreenId; screen 105 uses mainMenuItem instead.
         if (screenId != 105) {
            screenId = nextScreenId;
         } else {

            // The table image is reloaded for destinations that may need it; items 1, 6 and 10
            // skip it.
            if (mainMenuItem != 6 && mainMenuItem != 1 && mainMenuItem != 10 && mTableImage == null) {
               mTableImage = loadImage("res1", "mtable3.png");
            }

            // Values not listed leave screenId at 105, so the loading animation starts over with
            // mainMenuItem 0.
            switch (mainMenuItem) {
               // Item 1 starts story play on the map and item 11 on the prologue (158). Both reset
               // all four scores to 10000 and save them to the record store first.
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

            // Clearing the item means a later 105 transition must set it again before it finishes.
            mainMenuItem = 0; // 重置mainMenuItem
         }
      }
   }

   // Looks the entry up in the packed resource's index and rebuilds the PNG around its stored bytes.
   public final Image loadImage(String resourceName, String imageName) {

      // The packed resource starts with an index: an int count, then per entry the image name
      // (UTF), the path of the data resource (UTF), an int offset and an int size.
      InputStream is = getClass().getResourceAsStream(new StringBuffer("/").append(resourceName).toString());
      DataInputStream dis = new DataInputStream(is);

      try {
         int imageCount = dis.readInt();


         int imageSize = 0;
         int imageOffset = 0;
         String imageFilename = null;

         // A linear scan stops at the first matching name. imageOffset and imageSize keep the last
         // entry read, so they are used only when a match set imageFilename.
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

         // The index stream is closed and the data resource opened in its place; the finally block
         // then closes the data stream.
         if (imageFilename != null) {

            is.close();
            is = getClass().getResourceAsStream(new StringBuffer("/").append(imageFilename).toString());
            dis = new DataInputStream(is);
            dis.skipBytes(imageOffset);

            // The buffer keeps 8 bytes free at each end around the stored data: for a 1000-byte
            // entry it is 1016 bytes with the data at 8 to 1007. readFully throws if the data is
            // shorter, and that ends in the null return.
            byte[] imageData = new byte[16 + imageSize];
            dis.readFully(imageData, 8, imageSize);

            // pngHeader fills the first 8 bytes and endMarker the last 8, completing the bytes
            // that Image.createImage decodes.
            System.arraycopy(pngHeader, 0, imageData, 0, 8);
            System.arraycopy(endMarker, 0, imageData, 8 + imageSize, 8);


            return Image.createImage(imageData, 0, imageData.length);
         }
      } catch (IOException ioex) {

         // Read failures are printed and the method falls through to return null, so callers must
         // cope with a null image.
         ioex.printStackTrace();
      } finally {
         try {
            is.close();
         } catch (IOException ioex) {
         }
      }


      // Returned when the name is not in the index or reading fails.
      return null;
   }

}
