/*
 * A TextView that reads custom XML attributes while it is constructed: a font asset name, HTML
 * text, and a linear gradient's direction and colours. The gradient is set as the paint's shader
 * in onSizeChanged, because its end points come from the view's width and height. Font and HTML
 * text can also be set later through the public setters, but the gradient fields are only written
 * while attributes are read.
 */
package com.leo.simpletextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import elrevel.dialervault.R;

public class SimpleTextView extends TextView {
    private Typeface typeface = null;
    /**
     * Becomes true if any gradient attribute is present, even when only one colour is given.
     */
    private boolean gradientEnabled = false;
    // 101 = horizontal, 102 = vertical
    private int gradientDirection = 101;
    /**
     * If only one gradient color is set, the gradient runs to or from black.
     */
    private int startColor = Color.BLACK;
    private int endColor = Color.BLACK;

    /**
     * Built from code, the view reads no attributes, so no gradient is ever applied.
     */
    public SimpleTextView(Context context) {
        super(context);
    }

    public SimpleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    public SimpleTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(attributeSet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is rebuilt on every size change, so it always spans the current bounds.
        if (this.gradientEnabled) {
            applyGradient();
        }
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SimpleTextView);
        // Only attributes actually written in the XML are visited, in the TypedArray's index
        // order.
        for (int i = 0; i < attributes.getIndexCount(); i++) {
            int index = attributes.getIndex(i);
            if (index == R.styleable.SimpleTextView_font) {
                setFont(attributes.getString(R.styleable.SimpleTextView_font));
            }
            if (index == R.styleable.SimpleTextView_text_html) {
                applyHtml(attributes.getString(R.styleable.SimpleTextView_text_html));
            }
            if (index == R.styleable.SimpleTextView_linear_gradient) {
                this.gradientEnabled = true;
                // Any value other than vertical or horizontal leaves the direction at its default
                // of 101.
                String direction = attributes.getString(R.styleable.SimpleTextView_linear_gradient);
                if (direction.toLowerCase().equalsIgnoreCase("vertical")) {
                    this.gradientDirection = 102;
                } else if (direction.toLowerCase().equalsIgnoreCase("horizontal")) {
                    this.gradientDirection = 101;
                }
            }
            if (index == R.styleable.SimpleTextView_start_color) {
                this.gradientEnabled = true;
                this.startColor = attributes.getColor(R.styleable.SimpleTextView_start_color, Color.BLACK);
            }
            if (index == R.styleable.SimpleTextView_end_color) {
                this.gradientEnabled = true;
                this.endColor = attributes.getColor(R.styleable.SimpleTextView_end_color, Color.BLACK);
            }
        }
        // The TypedArray is recycled once all values have been read. Reading from it afterwards is
        // not allowed.
        attributes.recycle();
    }

    private void applyGradient() {
        Shader linearGradient;
        if (this.gradientDirection == 101) {
            // The "horizontal" gradient runs diagonally from the bottom-left to the top-right
            // corner. For a 200x50 view it goes from (0,50) to (200,0), and CLAMP repeats the edge
            // colours beyond those points.
            linearGradient = new LinearGradient(0.0f, getHeight(), getWidth(), 0.0f, this.startColor, this.endColor, Shader.TileMode.CLAMP);
        } else {
            // Vertical runs from the top edge to the bottom edge at x = 0.
            linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, getHeight(), this.startColor, this.endColor, Shader.TileMode.CLAMP);
        }
        getPaint().setShader(linearGradient);
    }

    private void applyHtml(String str) {
        setHtmlText(str);
    }

    public void setFont(String fontName) {
        // Asset loading is skipped in the layout editor's preview. A blank or all-whitespace name
        // is ignored.
        if (!isInEditMode() && fontName.trim().length() != 0) {
            // fontName is a path relative to the app's assets folder.
            this.typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
            setTypeface(this.typeface);
        }
    }

    public void setHtmlText(String str) {
        // The string is parsed as HTML into styled text, so tags become spans rather than literal
        // characters.
        setText(Html.fromHtml(str));
    }
}
