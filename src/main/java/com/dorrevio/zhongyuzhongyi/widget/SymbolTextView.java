/*
 * Collapses the text to a set number of lines, ends the cut text with the lastChar string in a
 * darker color, and can switch back to the full text. On the first measure that has a layout,
 * onMeasure stores the whole text as grey HTML. If there are more lines than lineNum, it builds
 * the shortened HTML through setMyText; otherwise it marks the view as fully shown. lineNum and
 * lastChar need to be set before the text is laid out. After that, setShow switches between the
 * two stored strings.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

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

    public SymbolTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SymbolTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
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

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = getLineCount();
        if (lineCount != 0)
        {
            // Returns once shortened text exists or the full text is shown. Without this, the
            // setText inside setMyText would lead to another measure that cuts the already-cut
            // text again.
            if ((show) || (!this.myText.equals("")))
                return;
            // Any styling is lost by toString, so the full text is wrapped in grey again.
            String srcText = this.getText().toString();
            allText = "<font color='#999999'>" + srcText + "</font>";
            int srcLen = 0;
            if (lineCount > getLineNum())
            {
                // Adds up the character counts of the first lineNum lines, so srcLen is the length
                // of text that fits. lineCount is reused as the loop index, and a lineNum of 0
                // leaves only lastChar.
                for (lineCount = 0; lineCount < getLineNum(); ++lineCount)
                {
                    int lineStart = this.getLayout().getLineStart(lineCount);
                    int lineEnd = this.getLayout().getLineEnd(lineCount);
                    srcLen += lineEnd - lineStart;
                }

                float lastCharWidth = this.getPaint().measureText(this.getLastChar());
                String valueStr = srcText.substring(0, srcLen);
                // Trim the visible text from the end until the last char fits
                for (int temp = 0; temp < srcLen; temp++) {
                    // temp is the number of trailing characters, so at 0 the tail is empty. For
                    // example, with 10px characters and a 25px lastChar, temp 3 measures 30px,
                    // which is more than 25px, so three characters are cut. If no tail is wider,
                    // nothing is cut.
                    String contWord = valueStr.substring(srcLen-temp,srcLen);
                    float countWidth = getPaint().measureText(contWord);
                    if (countWidth>lastCharWidth){
                        valueStr = valueStr.substring(0,srcLen-temp);
                        break;
                    }
                }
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

    public void setAllText(String allText)
    {
        this.allText = allText;
        setText(Html.fromHtml(allText));
    }

    public void setLastChar(String lastChar)
    {
        this.lastChar = lastChar;
    }

    public void setLineNum(int lineNum)
    {
        this.lineNum = lineNum;
    }

    public void setMyText(String myText)
    {
        this.myText = myText;
        setText(Html.fromHtml(myText));
    }

    public void setShow(boolean show)
    {
        this.show = show;
        // Redisplays a stored string without measuring again, so the stored HTML must already have
        // been set by onMeasure or the setters.
        if (show)
            setAllText(this.allText);
        else
            setMyText(this.myText);
    }
}
