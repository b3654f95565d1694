package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs); // 设置属性
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); // 设置主题(样式)
    }

    /**
     * The text is set first because adaptiveText reads it back from the view. It relies on
     * getWidth(), so call this only after layout.
     */
    public void setAdaptiveText(String text) {
        setText(text);
        setText(adaptiveText(this));
    }

    // 达到自适应的效果的具体实现方法
    private String adaptiveText(TextView view) {
        // TextView的Text信息
        String textTemp = view.getText().toString();
        // 获得TextView的Paint
        Paint textViewPaint = view.getPaint();
        // 获得TextView的Text可显示的宽度
        // TextView宽度 - TextView水平左边内边距 - TextView水平右边内边距
        float textViewShowWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // 去除java中的\r信息
        textTemp = textTemp.replaceAll("\r", "");
        // 分成很多行的Text
        String[] textString = textTemp.split("\n");

        StringBuilder textBuilder = new StringBuilder();
        // 遍历每行Text的信息
        for (String s : textString) {
            if (textViewPaint.measureText(s) <= textViewShowWidth) {
                textBuilder.append(s);
            } else {
                float textWidthSum = 0; // 文字的总长度
                // Each char is measured on its own, so the sum may differ slightly from measuring
                // the whole string.
                for (int i = 0; i != s.length(); ++i) {
                    char character = s.charAt(i);
                    String w = String.valueOf(character);
                    float charWidth = textViewPaint.measureText(w); // 第i个文字的长度
                    textWidthSum += charWidth;
                    // 判断累计长度是否超过了能显示的长度; a char that starts a line stays on it even
                    // when it is wider than the line, else it would be retried forever
                    if (textWidthSum <= textViewShowWidth || textWidthSum == charWidth) {
                        // 把这个没有超过长度的文字content
                        textBuilder.append(character);
                    } else {// 超出最大宽度，换行显示
                        // The char that overflowed is not appended here; the sum is reset and it
                        // is retried on the new line.
                        textBuilder.append("\n");
                        textWidthSum = 0;
                        // Example: width 100 and chars 40 wide give sums 40, 80, then 120 > 100. A
                        // break is added and the third char is retried from 0, giving 40.
                        --i; // 此时这个文字由于超过了这一行，所以没有记录，重新计算重新记录
                    }
                }
            }
            textBuilder.append("\n"); // 保留原有的换行
        }
        // The break added after the last line is dropped.
        return textBuilder.length() == 0 ? "" : textBuilder.substring(0, textBuilder.length() - 1);
    }
}
