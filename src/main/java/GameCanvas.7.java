import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    public boolean running = false;

    private static Image chapterTitleImage;
    private static Image backgroundImage3;
    private static Image bottomLeftImage;
    private static Image countImage;
    private static Image bandImage;

    private static Image[] backgroundFrames;
    private static Image[] avatarDialogImages;
    private static Image[] characterFrames;
    private static Image overlayImage;

    private String[] dialogueLines;
    public int handSize;
    private static Font font;
    public int chapter;
    public int lineIndex;
    public boolean musicOn;
    private char[] inputChars;

    int curtainOffset = 0;
    private int frameIndex = 0;
    public int pageIndex;

    /** 绘制开场幕布以及各章节的过场对话 */
    private void drawIntro(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.fillRect(0, 0, 240, 320);

        curtainOffset = curtainOffset + 4;
        frameIndex = frameIndex + 4;

        if (curtainOffset >= 94) {
            curtainOffset = 94;
        }

        g.setClip(94 - curtainOffset, (320 - backgroundImage3.getHeight()) / 2,
                26 + curtainOffset, backgroundImage3.getHeight());
        g.drawImage(backgroundImage3, 94 - curtainOffset, (320 - backgroundImage3.getHeight()) / 2, 0);

        g.setClip(120, (320 - backgroundImage3.getHeight()) / 2,
                26 + curtainOffset, backgroundImage3.getHeight());
        g.drawImage(backgroundImage3,
                146 - backgroundImage3.getWidth() + curtainOffset,
                (320 - backgroundImage3.getHeight()) / 2, 0);

        // 章节标题图按章节取第几帧（共 4 帧）
        g.setClip(120 - curtainOffset, 144, curtainOffset << 1, chapterTitleImage.getHeight() / 4);
        g.drawImage(chapterTitleImage, 120, 144 - chapter * chapterTitleImage.getHeight() / 4,
                Graphics.TOP | Graphics.HCENTER);

        if (curtainOffset == 94 && frameIndex >= 170) {
            g.setClip(0, 0, 240, 320);
            g.drawImage(backgroundFrames[chapter % 2], 0, 0, 0);
            g.setFont(font);

            if (chapter == 0) {
                if (handSize == 0) {
                    if (lineIndex == 0 || lineIndex == 4 || lineIndex == 10) {
                        g.setClip(0, 320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - bottomLeftImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 1 || lineIndex == 7 || lineIndex == 9 || lineIndex == 13) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 4 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 3 || lineIndex == 6) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 240 - 7 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 8) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 5 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 12) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(bottomLeftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x0);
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
                    String[] lines = wrapText(dialogueLines[lineIndex], 160);
                    if (pageIndex < lines.length) {
                        g.setFont(font);
                        int startY = 256;
                        int lineHeight = (font.getHeight() + 2) * 2;
                        drawTextLines(g, lines, 35, startY, lineHeight, 0);
                    } else {
                        pageIndex = 0;
                        lineIndex = lineIndex + 1;
                        if (lineIndex > 13) {
                            lineIndex = 13;
                        }
                    }
                } else if (handSize == 1) {

                    g.setClip(0, 0, 240, 320);
                    g.drawImage(overlayImage, 0, 120, 0);

                    g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                    g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 15, 0);
                }
            } else if (chapter == 1) {
                if (!musicOn) {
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
                if (handSize == 0) {

                    if (lineIndex == 0 || lineIndex == 2 || lineIndex == 5 || lineIndex == 7 || lineIndex == 9) {
                        g.setClip(0, 320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - bottomLeftImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 1 || lineIndex == 4 || lineIndex == 6 || lineIndex == 8) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 5 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (handSize == 2) {

                    if (lineIndex == 1 || lineIndex == 3 || lineIndex == 5 || lineIndex == 7) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 4 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 0 || lineIndex == 2 || lineIndex == 4 || lineIndex == 6) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }

                if (handSize == 0) {

                    g.setClip(0, 0, 240, 320);
                    g.drawImage(bottomLeftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);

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

                    if (handSize == 1) {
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
                    } else if (handSize == 2) {

                        g.setClip(0, 0, 240, 320);
                        g.drawImage(bottomLeftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);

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
                    } else if (handSize == 3) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 120, 0);

                        g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                        g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 47, 0);
                    }
                }
            } else if (chapter == 2) {
                if (!musicOn) {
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
                if (handSize == 0) {

                    if (lineIndex == 0 || lineIndex == 2 || lineIndex == 4 || lineIndex == 6) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 2 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 1 || lineIndex == 3 || lineIndex == 5) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 7 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 8) {
                        g.setClip(0, 320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - bottomLeftImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(bottomLeftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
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
                } else if (handSize == 1) {

                    g.setClip(0, 0, 240, 320);
                    g.drawImage(overlayImage, 0, 120, 0);

                    g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                    g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 78, 0);
                }
            } else if (chapter == 3) {
                if (!musicOn) {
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

                if (handSize == 0) {

                    if (lineIndex == 0) {
                        g.setClip(0, 320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight(),
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0], 0, 320 - bottomLeftImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 2) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 4 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 4 || lineIndex == 6 || lineIndex == 8 || lineIndex == 10) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 5 || lineIndex == 7 || lineIndex == 11) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 6 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (lineIndex == 12) {
                        g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                        g.drawImage(avatarDialogImages[0],
                                240 - 2 * avatarDialogImages[0].getWidth() / 7,
                                320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(bottomLeftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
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

                    if (handSize == 1) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 120, 0);

                        g.setClip(75, 140, characterFrames[0].getWidth(), characterFrames[0].getHeight() / 4);
                        g.drawImage(characterFrames[0], 75, characterFrames[0].getHeight() / 4 + 109, 0);
                        return;
                    } else if (handSize == 4) {
                        g.setClip(0, 0, 240, 320);
                        g.drawImage(overlayImage, 0, 30, 0);

                        g.setClip(0, 50, 240, countImage.getHeight() / 5);
                        g.drawImage(countImage, 40, 66 - countImage.getHeight() / 5, 0);

                        g.setClip(110, 70, bandImage.getWidth(), bandImage.getHeight() / 4);
                        g.drawImage(bandImage, 110, 70 - chapter * bandImage.getHeight() / 4, 0);
                        return;
                    } else if (handSize == 2) {

                        if (lineIndex == 0 || lineIndex == 2 || lineIndex == 3 || lineIndex == 5) {
                            g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                    320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0],
                                    240 - 5 * avatarDialogImages[0].getWidth() / 7,
                                    320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                        } else if (lineIndex == 1) {
                            g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                    320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0],
                                    240 - 6 * avatarDialogImages[0].getWidth() / 7,
                                    320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                        } else if (lineIndex == 6) {
                            g.setClip(240 - avatarDialogImages[0].getWidth() / 7,
                                    320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight() + 4,
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0],
                                    240 - 3 * avatarDialogImages[0].getWidth() / 7,
                                    320 - bottomLeftImage.getHeight() + 4, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        if (lineIndex == 7) {
                            g.setClip(0, 320 - bottomLeftImage.getHeight() - avatarDialogImages[0].getHeight(),
                                    avatarDialogImages[0].getWidth() / 7, avatarDialogImages[0].getHeight());
                            g.drawImage(avatarDialogImages[0], 0, 320 - bottomLeftImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }

                        g.setClip(0, 0, 240, 320);
                        g.drawImage(bottomLeftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);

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
                    } else if (handSize == 3) {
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
}
