import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
{
    private static final int MINBORDERX=32;
    private static final int MAXBORDERX=32+176;
    private static final int MINBORDERY=60;//上边界
    private static final int MAXBORDERY=60+200;//下边界

    public boolean running=false;
    public boolean drawing;

    public int anyKeyState,bonusG ,penaltyH,key2State,key4State,key5State,
            key6State,cursorX,cursorY,leftState, rightState, upState, downState, fireState;

    // ---------- 相关资源
    private static Font font;

    private static String[] textLines = new String[120];//text对应的字符串
    private static int lineCount = 0;//总共多少行

    private static String pendingText = "";
    static int frameCounter = 0;
    static int charIndex = 0;
    public int screenId;


    public final void enablePlay()
    {
        this.canPlay = true;
    }

    public static boolean isLoading;
    public static boolean isPaused;
    public static boolean isFinished;
    public static boolean buttonsEnabled;
    public static boolean closing;

    public static boolean needsSave;
    public int counter = 0;

    public int cursorPos = 0;
    private MJGame game;

    public int handCount;
    public int discardCount = 0;


    private MeldEvaluator board;

    public boolean canPlay = false;
    public Vector discards;
    private int[] handIndexes;

    public static Tile currentTile2;


    public static int bestScore = 0;
    public static int lastScore = 0;
    public int cursorItem = -1;
    public int handSize;
    private static Image countScoresImage;

    private static Image bottomWidget;
    private static Image digitSheet;
    private static Image buttonSheet;
    private static Image imgButtonsB;
    private static Image imgDigitsLarge;

    public int  delayTicks;

    public boolean musicOn;

    public String statusText;
    private char[] inputChars;

    /**
     * 下面是一些UI界面的资源的绘制的函数
     */

    //绘制结算界面
    private void drawGameScreen(Graphics graphics)
    {
        if (handSize == 10)
        {
            graphics.setColor(0x000000);
            graphics.setClip(0, 0, 240, 320);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(0xffffff);

            typeTextAdvance(graphics, inputChars,  180, 10);
            return;
        }

        graphics.setClip(0,0,240,320);
        graphics.drawImage(countScoresImage, 0,0, 0);

        int turn = MJGame.currentSeat;
        Hashtable element;
        element = (Hashtable)discards.elementAt(0);
        int score = ((Integer)element.get("score")).intValue();
        String playerName=(String)element.get("name");
        int i = 0;


        if (playerName.equals("鸡胡"))

            i = 0;

        else if (playerName.equals("平胡"))
            i = 2;
        else if (playerName.equals("碰碰胡"))
            i = 3;
        else if (playerName.equals("混一色"))
            i = 4;
        else if (playerName.equals("杠开"))
            i = 5;
        else if (playerName.equals("清一色"))
            i = 6;
        else if (playerName.equals("混碰"))
            i = 7;
        else if (playerName.equals("清碰"))
            i = 8;
        else if (playerName.equals("混幺九"))
            i = 9;
        else if (playerName.equals("小三元"))
            i = 10;
        else if (playerName.equals("小四喜"))
            i = 11;
        else if (playerName.equals("字一色"))
            i = 12;
        else if (playerName.equals("清幺九"))
            i = 13;
        else if (playerName.equals("大三元"))
            i = 14;
        else if (playerName.equals("大四喜"))
            i = 15;
        else if (playerName.equals("十三幺"))
            i = 16;


        graphics.setClip(0,0,240,320);
        if(closing)
            drawImageClipped(graphics, imgButtonsB, 52+151, 141, 37, 13, 0,117);
        else if(this.needsSave)
            drawImageClipped(graphics, imgButtonsB, 52+151, 141, 37, 13, 0,143);
        else
        {
            //绘制牌形
            if(i>=0&&i<=10)
                drawImageClipped(graphics, buttonSheet,  53,140,57,22,  0,i*22);
            else
                drawImageClipped(graphics, imgButtonsB,  53,140,57,22,  0,(i-8)*22);
            if((MJGame.currentSeat==1&&this.board.flagged)||(MJGame.currentSeat!=1&&this.game.round.seats[turn-1].flagged))
            {
                if(this.buttonsEnabled)
                    drawImageClipped(graphics, buttonSheet,   53+50,140,57,22,  0,22);
            }
            if(this.isLoading&&this.buttonsEnabled)
                drawImageClipped(graphics, imgButtonsB,   53+100,140+26,57,22,  0,44);
            if(this.isPaused&&this.buttonsEnabled)
                drawImageClipped(graphics, imgButtonsB,  53,140+26,57,22,  0,22);
            if(this.isFinished&&this.buttonsEnabled)
                drawImageClipped(graphics, imgButtonsB,   53+50,140+26,57,22,  0,0);
        }

        for(int i34=1;i34<4;i34++)
        {
            if(this.handIndexes[i34]<0)
            {//负号标志
                drawImageClipped(graphics, digitSheet, (  45+(i34-1)*88-35), 98, 7, 9, 77,0);
                drawSmallNumber(graphics, (  43+(i34-1)*88), 98,  -this.handIndexes[i34]);
            }
            else
            {
                if(this.handIndexes[i34]>0)
                {
                    drawImageClipped(graphics, digitSheet, (  45+(i34-1)*88-35), 98, 7, 9, 70,0);
                    drawSmallNumber(graphics, (  43+(i34-1)*88), 98,  this.handIndexes[i34]);
                }
                else
                    if(this.handIndexes[i34]==0)
                        drawSmallNumber(graphics, (  43+(i34-1)*88), 98,  this.handIndexes[i34]);
            }

            if(this.game.scores[i34]>=0)//分数

                drawSmallNumber(graphics, ( 43+(i34-1)*88), 81, this.game.scores[i34]);
            else
            {//负号标志
                drawImageClipped(graphics, digitSheet,  (  45+(i34-1)*88-35), 81, 7, 9, 77,0);
                drawSmallNumber(graphics, (  43+(i34-1)*88), 81, -this.game.scores[i34]);
            }
        }
        int i7 = MeldEvaluator.sections[MJGame.currentSeat-1].size();
        Vector vecTemp1= new Vector();
        if(this.handIndexes[0]<0)
        {
            drawImageClipped(graphics, digitSheet,66-3, 250, 7, 9, 77,0);
            drawSmallNumber(graphics,  95, 250, -this.handIndexes[0]);
        }
        else
        {
            if(this.handIndexes[0]>0)
            {
                drawImageClipped(graphics, digitSheet,66-3, 250, 7, 9, 70,0);
                drawSmallNumber(graphics,  95, 250,  this.handIndexes[0]);
            }
            else
                if(this.handIndexes[0]==0)
                {
                    drawSmallNumber(graphics,  95, 250,  this.handIndexes[0]);
                }
        }
        if(this.game.scores[0]>=0)

            drawSmallNumber(graphics,  212-2,250,  this.game.scores[0]);
        else
        {
            drawImageClipped(graphics, digitSheet, 174+4, 250, 7, 9, 77,0);
            drawSmallNumber(graphics,  210, 250, -this.game.scores[0]);
        }
        drawLargeNumber(graphics,  (190)  , 192+3,  this.handCount);
    }

    //绘制牌桌上的牌
    private void drawTileGrid(Graphics graphics)
    {

        graphics.setColor(0xffff00);
        graphics.drawRect( MINBORDERX, MINBORDERY, MAXBORDERX-MINBORDERX, MAXBORDERY-MINBORDERY);//桌子边界矩形
        //牌桌上出牌
        for (int i8 = 0; i8 < this.board.discardPile.size(); ++i8)
        {
            Tile tileFggg = (Tile) this.board.discardPile.elementAt(i8);
            drawIcon(graphics, MINBORDERX + 2 + ((i8 % 10) << 4), MINBORDERY + 2 + ((i8 / 10) * 20), 7, tileFggg.id);
        }


        TileList[] vecTilel;
        vecTilel = this.game.getSeatTiles();
        if(vecTilel!=null)//牌桌上有牌
            for (int seatID=0;seatID<4;seatID++)
            {
                for (int i9 = 0; i9 < vecTilel[seatID].size(); ++i9)
                {
                    vecTilel[seatID].elementAt(i9);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(0xffff00);
                    switch(seatID)
                    {
                        case 0:
                            drawImageClipped(graphics, bottomWidget, 30+i9*14, 188, 15, 20, 15,0);//下
                            break;
                        case 1:
                            drawImageClipped(graphics, bottomWidget, 1, 40+(i9<<4), 17, 17, 65,0);//左
                            break;
                        case 2:
                            drawImageClipped(graphics, bottomWidget, 30+i9*14, 0, 15, 20, 15,0);//上
                            break;
                        case 3:
                            drawImageClipped(graphics, bottomWidget, 158, 40+(i9<<4), 17, 17, 65,0);//右
                            break;
                        default:break;
                    }
                }
            }

    }



    //小数字
    private void drawSmallNumber(Graphics graphics, int x, int y, int score)
    {

        if(score<10)
        {
            drawImageClipped(graphics, digitSheet, x, y, 8, 13, score*8,0);
        }
        else
        {
            int k=6;
            int digitWidth=7;
            int temp=0;
            // 从百万位起逐位绘制，首位之后的零也画出
            for(long divisor=1000000L;divisor >= 1L;divisor/=10L)
            {
                if((score/divisor==0)&&(temp!=0))
                    drawImageClipped(graphics, digitSheet, x-k*digitWidth, y, 7, 9, 0,0);
                else
                    if (score/divisor>0L)
                    {
                        drawImageClipped(graphics, digitSheet, x-k*digitWidth, y, 7, 9, (int)(score/divisor*digitWidth),0);
                        score=(int)(score%divisor);
                        temp=1;
                    }
                k--;
            }
        }
    }
    private static final int LINES = 10;//每页文字显示  LINES 行
    private static final int COLUMNS = 5;
    private int linesPerPage = LINES;
    private int colCount = COLUMNS;
    static int clearCount = 0; //当前页ID

    int dragY;
    int charsShown;


    //大数字 在画面中央
    private void drawLargeNumber(Graphics graphics, int x, int y, int num)
    {

        if(num<10)
            drawImageClipped(graphics, imgDigitsLarge, (190), 192+3, 14, 18, num*14,0);
        else
        {
            int k=6;
            int digitWidth=14;
            int temp=0;
            for(long divisor=1000000L;divisor >= 1L;divisor/=10L)
            {
                if((num/divisor==0)&&(temp!=0))
                    drawImageClipped(graphics, imgDigitsLarge, (190)-k*digitWidth, 192+3, 14, 18, 0,0);
                else
                    if (num/divisor>0L)
                    {
                        drawImageClipped(graphics, imgDigitsLarge, (190)-k*digitWidth, 192+3, 14, 18, (int)(num/divisor*digitWidth),0);
                        num=(int)(num%divisor);
                        temp=1;
                    }
                k--;
            }
        }
    }

    public final void resetState2()
    {
        this.running=false;
        this.anyKeyState=this.bonusG=this.penaltyH=this.key2State=this.key4State=this.key5State=this.key6State=this.cursorX=  this.leftState=this.rightState=this.upState=this.downState=this.fireState=0;
    }


    public static void previousPage()
    {

        if ( clearCount > 0)
            clearCount-- ;
    }
    public static void nextPage()
    {
        clearCount++;
    }

    public static void clearLines()
    {

        for(int i=0;i<textLines.length;i++)
            textLines[i]=" ";
        System.gc();
    }

    public static void setText(String pendingText_)
    {

        pendingText = pendingText_;
        frameCounter = 0;
        charIndex = 0;
        lineCount = 0;
        System.gc();
    }
    private void drawTextPage(Graphics graphics,int start_x, int start_y)
    {
        String str = null;
        if( clearCount * linesPerPage > lineCount)
        {

            clearCount = lineCount/linesPerPage ;
        }

        for( int i =clearCount * linesPerPage;i < (clearCount+1) * linesPerPage && i <= lineCount; i++)
        {
            str = textLines[i];
            graphics.setClip(0,0,240,320);
            graphics.setColor(0xf1bf11);
            graphics.setFont(font);
            graphics.drawString(str, 60, MINBORDERY+10+(i-clearCount * linesPerPage)*20, 20);

        }


    }
    private void drawFooterPage(Graphics graphics,int start_x, int start_y)
    {
        String str = null;

        if( clearCount * colCount > lineCount)
            clearCount = lineCount/colCount ;
        for( int i =clearCount * colCount;i < (clearCount+1) * colCount  && i <= lineCount; i++)
        {
            str = textLines[i];
            graphics.setClip(0,0,240,320);
            graphics.setColor(0x000000);
            graphics.setFont(font);
            graphics.drawString(str, 8+20, 192+(i-clearCount * colCount)*18, 20);

        }

    }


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
    private void typeText(Graphics graphics, char[] chars, int xPos, int yPos)
    {
        graphics.setFont(font);
        if(cursorY == 1)
            screenId = 0x66;


        if( ++dragY % 2 == 0 && ++charsShown > chars.length)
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

    private void typeTextAdvance(Graphics graphics, char[] chars, int xPos, int yPos)
    {
        graphics.setFont(font);
        int i;
        if(cursorY == 1)
        {
            if(handSize == 1)
                handSize = 2;
            else if( handSize == 10)
            {
                drawing = false;
                canPlay = false;
                cursorItem = -1;
                currentTile2 = null;
                cursorPos = 0;
                delayTicks = 0x66;// 102

                discardCount = 1;
                screenId = 0x69;// 105
            }
            else
            {
                musicOn = true;
            }
        }

        if( ++dragY % 2 == 0 && ++charsShown > chars.length)
        {
            charsShown = chars.length;
            if(handSize == 1)
                handSize = 2;
            else if( handSize == 10)
            {
                drawing = false;
                canPlay = false;
                cursorItem = -1;
                currentTile2 = null;
                cursorPos = 0;
                delayTicks = 0x66;// 102

                discardCount = 1;
                screenId = 0x69;// 105
            }
            else
            {
                musicOn = true;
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



}
