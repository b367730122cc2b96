import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas{
    private Tile table = null;
    private int diceA = 1;
    private int diceB = 1;
    public boolean flag = false;
    static int opmax = 0;
    private int LINES_PER_PAGE = 10;
    private int ROLE_PER_LINE = 5;
    private static String[] turns = new String[120];
    private static String last_turn = "";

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
    private String[] creditLines = {"                -内容提供-",
            "         示例内容工作室",
            "             (示例)出品方", "                -代理发行-",
            "             示例发行商",
            "         发行合作工作室", "                -客服电话-",
            "             4000000000", "                -客服邮箱-",
            "       support@publisher.example"};
    private static String[] tipLines = {"按7能快速查看并使用技能", "游戏帮助可以使你更容易上手", "合理运用技能能反败为胜",
            "换牌时按左右键可选择牌", "使用技能时要注意选择对手", "使用技能需消耗积分"};
    String whiteZhanIntro = "白展堂：\n'金牌秘密'特工，白三娘之子。专属技能：\n葵花点穴手：\n让人一对手麻痹，然后从对手牌中换去一张牌。";
    String wuShuangIntro = "祝无双：\n外号二胖，和老白同是葵花派弟子。曾在葵花派负责几百人的伙食。\n专属技能：我叫无双：天下无敌，好事成双，得分两倍。";
    String tongXiangyuIntro = "佟湘玉：\n同福客栈掌柜，龙门镖局千金，其背景地位不言而喻。专属技能：\n一毛不拔：如对手糊了，那么该扣分时不扣分。";
    String tiger6Intro = "燕小六：\n邢捕头徒弟，七侠镇捕头。\n口头禅：\n帮我照顾好我七舅老爷。\n专属技能：\n七舅老爷：\n可以看到其他对手的牌。";
    String guoCongIntro = "郭芙蓉：\n同福客栈打杂的，其父是郭巨侠，其名号在江湖上如雷贯耳。\n专属技能：排山倒海：让自己手里的牌全部换新的。";
    String lvXiucaiIntro = "吕秀才：\n真名吕轻侯，三岁识千字，五岁背唐诗，七岁熟读四书五经，八岁精通诗词歌赋。因命运坎坷，后在同福客栈打工，最终抱得美人归。";
    String introText = "杀手：\n一个路过打酱油的小跟班，在这江湖里，听命于姬无力。";
    String wuLiIntro = "姬无力：\n姬无命的弟弟。职业杀手。跟同福客栈有血海深仇，但天网恢恢疏而不漏，善恶终将得到应有的报应。";
    private static String[] skillCosts = {"换取对手一张牌，1700积分",
            "使赢取的积分翻倍,1000积分",
            "避免被扣分，800积分", "透视对方的牌,1500积分","重新洗牌，800积分"};
    static int counter2 = 0;
    static int counter3 = 0;
    private static int frameCount = 0;
    public static boolean isLoading;
    public static boolean isPaused;
    public static boolean isFinished;
    public static boolean activeMenu;
    public static boolean closing;
    public static boolean firstOpen;
    public static boolean needsSave;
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
    public int cursorX = 0;
    public int cursorY = 0;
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
    private Image backgroundImage = null;
    public int selectedSkill;
    private int skillTimer;
    private boolean skillActive;
    public boolean active = true;
    public boolean drawing = false;
    private int counter = 0;
    private boolean isInit = false;
    private MJGame game;
    private MeldEvaluator board;
    public int screenId;
    public Vector discards;
    private int[] handIndexes;
    public Tile currentTile;
    public boolean tileSelected;
    public static Tile heldTile;
    public static Tile lastTile;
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
    private static Image arrowUpImage;
    private static Image arrowImage;
    private static Image arrowRightImage;
    private static Image buttonSheet2;
    private static Image avatarImage;
    private static Image portraitImage;
    private static Image badgeImage;
    private static Image heroBgImage;
    private static Image bottomBarImage;
    private static Image lockImage;
    private static Image[] frameImages;
    private static Image backImage2;
    private static Image flashImage;
    private static Image backgroundImage3;
    private static Image bottomLeftImage;
    private static Image countImage;
    private static Image bandImage;
    private static Image backgroundImage2;
    private static Image[] backgroundFrames;
    private static Image[] avatarDialogImages;
    private static Image[] characterFrames;
    private static Image overlayImage;
    private static Image lastPageImage;
    private static Image exitImage;
    private String[] dialogueLines;
    public int handSize;
    private static Image countScoresImage;
    private static Image soundImage;
    private static Image leftCardImage;
    private static Image digitSheet;
    private static Image actionsImage;
    private static Image eatActionsImage;
    private static Image diceSheet;
    private static Image badgeSheet;
    private static Image badgeSheetAlt;
    private static Image buttonSheet;
    private static Image imgButtonsB;
    private static Image cursorImage;
    public static Image boardImage;
    private static Image pieceSheet;
    private static Image dealerImage;
    private static Image bottomWidget;
    private static Image drawDealerImage;
    private static Image tileBackImage;
    private static Image[] animImages;
    private static Image mTableImage;
    private static Image arrowImage2;
    private static Image imgDigitsLarge;
    private Random random;
    public int scrollOffset;
    // 是否赢了
    private boolean hasWon;
    // 是否输了
    private boolean hasLost;
    /**
     * 描画标志
     */
    private boolean redrawFlag;
    public boolean actionsVisible;
    // 难度
    public int level;
    private static Image cursorImage2;
    private static Image buttonImage;
    private static Image buttonPressedImage;
    private static Image mapImage;
    private static Image cloudImage;
    private static Image arrowImage3;
    private static Image checkImage;
    private static Image iconImage1;
    private static Image frameImage;
    private static Image cursorImage3;
    private static Image iconImage4;
    private static Image iconImage5;
    private static Image footerImage;
    private int animStep;
    public int comboCount;
    public boolean canDraw;
    public boolean canDiscard;
    public boolean canClaim;
    private int hitFlashTimer;
    private int frameIndex;
    private static Font font;
    public int minScore;
    public int delayTicks;
    public int loadProgress;
    private int loadTick;
    public boolean isAiTurn;
    private int aiDelay;
    public boolean aiWaiting;
    public boolean needsRedraw;
    public int chapter;
    public int lineIndex;
    public boolean musicOn;
    public boolean canKong;
    public boolean canPong;
    static int frameCount2;
    private int animFrame;
    public String statusText;
    private char[] inputChars;
    int charsShown;
    int dragY;
    int scrollLine;
    private int curtainOffset;
    public int dealTileCount;
    // PNG 文件头
    private static byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
}
