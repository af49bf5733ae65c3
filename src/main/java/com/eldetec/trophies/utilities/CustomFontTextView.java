/*
 * Builds styled text from flat string arrays. Each text part is appended in order and gets
 * typeface and color spans from the FontAttributes annotation whose declaredName matches the given
 * font name. The lookup reflects over a fonts class shared by all instances: CustomFont, unless
 * setFontsClass replaces it. setUltimateSpannableText also adds size spans, plus clickable spans
 * that report their tag to the listener from setOnSpannableListener. Errors while styling a part
 * are caught and printed, and the loop goes on with the remaining parts.
 */
package com.eldetec.trophies.utilities;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Custom textview that applies a font and color, looked up by name in the fonts class,
 * to each part of its text.
 */
public class CustomFontTextView extends AppCompatTextView {

    /**
     * Static, so setFontsClass affects every instance and every later call. The class given must
     * annotate its fields the way CustomFont does.
     */
    private static Class<?> mFontsClass = CustomFont.class;
    /**
     * Called by ClickableTagSpan when a tagged span is tapped; only setUltimateSpannableText
     * creates such spans.
     */
    private OnSpannableClickListener listener;

    public interface OnSpannableClickListener {

        /**
         * Called when a span with the given tag is clicked.
         */
        void onClick(String tag);
    }


    /**
     * Text that is already set keeps its spans; only later calls use the new class.
     */
    public static void setFontsClass(Class<?> fontsClass) {
        mFontsClass = fontsClass;
    }

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSpannableListener(OnSpannableClickListener listener) {
        this.listener = listener;
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes pairs of text and declared font name, e.g. "montserrat-regular-aqua",
     * and applies that font's typeface and color to the text.
     */
    public void setSpannapleText(@Nullable String... input) {
        if (input == null)
            setText(null);
        else {
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            // Start offset of the current part in the builder, growing by each part's length. With
            // the parts "Hi " and "there", the spans cover 0–3 and 3–8.
            int charCount = 0;
            // loops through list of text and font
            for (int i = 0; i < input.length; i += 2) {
                String stringie = input[i];
                sBuilder.append(stringie);
                try {
                    // If the array has odd length, input[i + 1] fails for the last part. An
                    // unknown font name returns null, so value() fails. Either way the exception
                    // is caught and that part stays unstyled.
                    FontAttributes fontAttributes = getAttributesFor(input[i + 1]);
                    CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), fontAttributes.value()));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), fontAttributes.color()));
                    sBuilder.setSpan(typefaceSpan, charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(colorSpan, charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Advanced outside the try, so the offsets stay right after a part fails.
                charCount += stringie.length();
            }

            setText(sBuilder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Takes the same pairs as setSpannapleText and also underlines every part except the "Email:
     * " and "Phone:     " labels.
     */
    public void setSpannapleTextUnderline(@Nullable String... input) {
        if (input == null)
            setText(null);
        else {
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            int charCount = 0;
            // loops through list of text and font
            for (int i = 0; i < input.length; i += 2) {
                String stringie = input[i];
                sBuilder.append(stringie);
                try {
                    FontAttributes fontAttributes = getAttributesFor(input[i + 1]);
                    CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), fontAttributes.value()));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), fontAttributes.color()));
                    sBuilder.setSpan(typefaceSpan, charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(colorSpan, charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The comparison is exact, so labels with any other spacing are underlined.
                    if (!stringie.equals("Email:     ") && !stringie.equals("Phone:     "))
                        sBuilder.setSpan(new UnderlineSpan(), charCount, charCount + stringie.length(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                charCount += stringie.length();
            }

            setText(sBuilder, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * Method to set spannable with clickable listener.
     * Takes groups of four: text, font name, click tag and dimension resource id for the size.
     */
    public void setUltimateSpannableText(@Nullable String... input) {
        if (input == null) {
            setText(null);
        } else {
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            int charCount = 0;
            // Steps four values at a time: text, font name, tag and size.
            for (int i = 0; i < input.length; i += 4) {
                String stringie = input[i];
                sBuilder.append(stringie);
                try {
                    FontAttributes fontAttributes = getAttributesFor(input[i + 1]);
                    String tag = input[i + 2];
                    String sizeResource = input[i + 3];
                    // An unknown font name is skipped here rather than failing, so the part can
                    // still receive a tag or a size.
                    if (fontAttributes != null) {
                        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), fontAttributes.value()));
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), fontAttributes.color()));

                        sBuilder.setSpan(typefaceSpan, charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sBuilder.setSpan(colorSpan, charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (tag != null) {
                        sBuilder.setSpan(new ClickableTagSpan(tag), charCount, charCount + stringie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // sizeResource holds a dimension resource id written as decimal digits.
                    // Integer.parseInt turns it back into the id; a non-numeric value throws and
                    // lands in the catch.
                    if (sizeResource != null) {
                        sBuilder.setSpan(
                                new AbsoluteSizeSpan(
                                        getContext()
                                                .getResources()
                                                .getDimensionPixelSize(Integer.parseInt(sizeResource))),
                                charCount,
                                charCount + stringie.length(),
                                0);
                    }
                    charCount += stringie.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            setText(sBuilder, BufferType.SPANNABLE);
            // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods;
            // without it no tag would reach the listener.
            setMovementMethod(LinkMovementMethod.getInstance());
            // Hides the highlight that LinkMovementMethod draws behind a pressed span.
            setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * A non-static inner class, so it reads the enclosing view's listener field at click time and
     * calls whichever listener was set last.
     */
    private class ClickableTagSpan extends ClickableSpan {

        private String tag;

        ClickableTagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super method is not called, so ClickableSpan's link color is never applied and
            // the ForegroundColorSpan color stays. The underline is switched off as well.
            ds.setUnderlineText(false);
        }
    }


    /**
     * Returns the annotation of the first field whose declaredName equals font, or null when none
     * match.
     */
    private FontAttributes getAttributesFor(String font) throws Exception {
        // loops through the fields of the fonts class and their annotations
        for (Field field : mFontsClass.getDeclaredFields()) {
            // getDeclaredFields includes private fields but not inherited ones. The first matching
            // field is returned, so a duplicated declaredName resolves to whichever field
            // reflection lists first.
            FontAttributes fontAttributes = field.getAnnotation(FontAttributes.class);
            if (fontAttributes.declaredName().equals(font))
                return fontAttributes;
        }
        return null;

    }

}
