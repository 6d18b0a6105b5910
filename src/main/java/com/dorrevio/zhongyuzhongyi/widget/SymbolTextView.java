package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

/**
 * Collapses long text to its first lineNum lines, ending in lastChar drawn in a darker color; show
 * switches between the collapsed and full HTML.
 */
public class SymbolTextView extends FontTextView
{
    private String lastChar = "";
    private int lineNum = 0;
    private String myText = "";
    private String allText = "";
    private boolean show = false;

    public SymbolTextView(Context context)
    {
        super(context);
    }

    public SymbolTextView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public SymbolTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public boolean isShow()
    {
        return show;
    }

    public String getAllText()
    {
        return allText;
    }

    public String getLastChar()
    {
        return lastChar;
    }

    public int getLineNum()
    {
        return lineNum;
    }

    public String getMyText()
    {
        return myText;
    }

    protected void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt2);
        int lineCount = getLineCount();
        if (lineCount != 0)
        {
            // Runs the truncation once: after myText is set or full text is shown, later measure
            // passes leave the text alone.
            if ((show) || (!this.myText.equals("")))
                return;
            String srcText = this.getText().toString();
            // Saved before truncating so setShow(true) can restore the whole text in the lighter
            // color.
            allText = "<font color='#999999'>" + srcText + "</font>";
            String num = String.valueOf(lineCount);
            int srcLen = 0;
            // Text that fits in lineNum lines is left as is and marked shown, so no suffix is
            // appended.
            if (lineCount > getLineNum())
            {
                for (lineCount = 0; lineCount < getLineNum(); ++lineCount)
                {
                    int lineStart = this.getLayout().getLineStart(lineCount);
                    int lineEnd = this.getLayout().getLineEnd(lineCount);
                    String name = "start" + lineCount;
                    String value = String.valueOf(lineStart);
                    name = "end" + lineCount;
                    value = String.valueOf(lineEnd);
                    // srcLen ends as the character count of the first lineNum lines, e.g. lines of
                    // 12 and 10 chars give 22.
                    srcLen += lineEnd - lineStart;
                    name = "count" + lineCount;
                    value = String.valueOf(srcLen);
                }

                float lastCharWidth = this.getPaint().measureText(this.getLastChar());
                String valueStr = srcText.substring(0, srcLen);
                // Trim the visible text from the end until the last char fits
                for (int temp = 0; temp < srcLen; temp++) {
                    String contWord = valueStr.substring(srcLen-temp,srcLen);
                    float countWidth = getPaint().measureText(contWord);
                    if (countWidth>lastCharWidth){
                        valueStr = valueStr.substring(0,srcLen-temp);
                        break;
                    }
                }
                // Replaces the displayed text, which changes getText() on the next pass; the
                // myText check above stops it being cut again.
                this.setMyText("<font color='#999999'>" + valueStr + "</font>" + "<font color='" +
                        "#212121" +
                        "'>" +
                        getLastChar() +
                        "</font>"
                );
            }
            else
                show = true;
        }
    }

    public void setAllText(String paramString)
    {
        this.allText = paramString;
        setText(Html.fromHtml(paramString));
    }

    public void setLastChar(String paramString)
    {
        this.lastChar = paramString;
    }

    public void setLineNum(int paramInt)
    {
        this.lineNum = paramInt;
    }

    public void setMyText(String paramString)
    {
        this.myText = paramString;
        setText(Html.fromHtml(paramString));
    }

    /**
     * Only toggles between the two stored strings; neither is recomputed here.
     */
    public void setShow(boolean paramBoolean)
    {
        this.show = paramBoolean;
        if (paramBoolean)
            setAllText(this.allText);
        else
            setMyText(this.myText);
    }
}
