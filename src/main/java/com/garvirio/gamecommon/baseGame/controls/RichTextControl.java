/*
 * Turns bracket-tag markup into styled text: size, colour, link, underline, bold, alignment and
 * inline image tags. parseMarkup splits the text into lines and then into pieces that begin at
 * each '['. It reads at most one tag from each piece, updates either the stacks or the mode
 * fields, and passes the rest of the piece to buildSpan, which applies the current state as spans.
 * Link and underline pieces become clickable spans that call back into onLinkClicked or
 * onUnderlineClicked, which hand off to the registered listeners. setText only parses. setChatText
 * also passes the parsed text through the helper's linkify and chat-span steps.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.callbacks.CallableAction;
import app.player.LinkOpener;
import app.countries.EnumRegistry;
import app.core.ResourceIdsPrimary;
import app.core.StyleableRes;
import app.text.TextLinkMovement;
import app.util.AppHelper;
import app.util.ColorPalette;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextControl extends TextControl {
    /**
     * Image span that grows the line's font metrics to the image height and draws the image
     * relative to the line bottom.
     */
    static public class BaselineImageSpan extends ImageSpan {
        /**
         * Extra image height over the text height and the descent saved from the last call. These
         * persist in each span instance between getSize calls.
         */
        private int imgHeight = 0;
        private int ty = 0;

        public BaselineImageSpan(BitmapDrawable drawable) {
            super(drawable);
        }

        /**
         * Places the image so its bottom sits one font descent above the line's bottom edge.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable bmp = getDrawable();

            canvas.save();

            canvas.translate(x, (float)(bottom - (bmp.getBounds().bottom) - (paint.getFontMetricsInt().descent)));
            bmp.draw(canvas);

            canvas.restore();
        }

        /**
         * The image bounds start at 0, so rect.bottom is its height. When the image is taller than
         * the text, half of the surplus goes below the old descent and the rest above, so the line
         * spans exactly the image height. Example: an image 40 tall with ascent -28 and descent 8
         * gives imgHeight 4, descent 10 and ascent -30. When the image is shorter, the values from
         * the previous call, which start at zero, are reused.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();

            if (fm != null) {
                int height = rect.bottom;

                if(height - (fm.descent - fm.ascent) >= 0) {
                    ty = fm.descent;
                    imgHeight = height - (fm.descent - fm.ascent);
                }

                fm.descent = imgHeight / 2 + ty;
                fm.bottom = imgHeight / 2 + ty;
                fm.ascent = -(rect.bottom - imgHeight / 2 - ty);
                fm.top = fm.ascent;
            }

            // The advance width equals the image width.
            return rect.right;
        }
    }

    /**
     * When set, this takes every link and underline click in place of the default URI handling.
     */
    public interface LinkClickListener {
        void onLinkClick(@NonNull String content, @NonNull String uri);
    }
    public interface UriListener {
        void onUri(@NonNull String uri);
    }

    private RichTextControl.LinkClickListener linkClickListener = null;
    private RichTextControl.UriListener uriListener = null;

    /**
     * Parse state that parseMarkup sets from the tags and buildSpan reads. They are simple flags,
     * not stacks, so the first closing tag ends a mode even if it was opened twice.
     */
    private boolean underlineMode = false;
    private boolean boldMode = false;

    private String alignment = "";

    /**
     * Colour used for links and underlined text when no colour tag is open. It is read only from
     * attributes, so it stays 0 when there are none or in edit mode.
     */
    private int defaultColor;
    
    public RichTextControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode() == false) {
            if (attrs != null) {
                TypedArray styledAttrs = this.getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.RichTextControl, 0, 0);
                String content = styledAttrs.getString(StyleableRes.RichTextControl_text);
                int style = styledAttrs.getInt(StyleableRes.RichTextControl_textStyle, Typeface.NORMAL);
                defaultColor = styledAttrs.getColor(StyleableRes.RichTextControl_linkColor, ColorPalette.resolveColor(ResourceIdsPrimary.linkColor));
                styledAttrs.recycle();
                
                if (content != null && content.isEmpty() == false) {
                    switch (style) {
                        case Typeface.NORMAL:
                            setText(AppHelper.formatNormal(content));
                            break;

                        case Typeface.BOLD:
                            setText(AppHelper.formatBold(content));
                            break;

                        case Typeface.ITALIC:
                            setText(AppHelper.formatItalic(content));
                            break;

                        case Typeface.BOLD_ITALIC:
                            setText(AppHelper.formatBoldItalic(content));
                            break;
                    }
                }
            }
        }

        // A transparent highlight stops tapped links from showing a selection background.
        this.setHighlightColor(Color.TRANSPARENT);
        // Clickable spans only get taps when the view has a movement method that routes touches to
        // them.
        this.setMovementMethod(TextLinkMovement.instance);
    }

    /**
     * Adds the "images/" prefix when the name lacks it. The bitmap is scaled to the line height
     * while keeping its aspect ratio, using integer maths: a 64x32 image with a line height of 48
     * becomes 96x48.
     */
    private BaselineImageSpan createImageSpan(String resourceName) {
        String path = resourceName;

        if (resourceName.contains("images/") == false)
            path = "images/" + resourceName;

        Bitmap bmp = GameResourceManager.getInstance().loadBitmap(path);

        int size = getLineHeight();
        Bitmap imgResized = AppHelper.scaleBitmap(bmp, bmp.getWidth() * size / bmp.getHeight(), size);

        BitmapDrawable imgBmp = new BitmapDrawable(getResources(), imgResized);
        imgBmp.setBounds(0, 0, imgResized.getWidth(), imgResized.getHeight());

        return new BaselineImageSpan(imgBmp);
    }

    /**
     * Only the exact uppercase letters C, L and R are recognised. Anything else centres the text.
     */
    private Layout.Alignment toAlignment(String letter) {
        switch (letter) {
            case "C":
                return Layout.Alignment.ALIGN_CENTER;
                
            case "L":
                return Layout.Alignment.ALIGN_NORMAL;
                
            case "R":
                return Layout.Alignment.ALIGN_OPPOSITE;
                
            default:
                return Layout.Alignment.ALIGN_CENTER;
        }
    }

    /**
     * Exceptions from the action are caught and discarded, so a failing handler does not end the
     * click dispatch.
     */
    private Object createCallbackSpan(CallableAction callable) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    callable.call();
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * For an image, a placeholder character is put in front of the content, the text is styled by
     * the recursive call, and the ImageSpan then covers that first character. Spans are added in a
     * fixed order. An open colour tag always wins over defaultColor, which is applied only when
     * the colour stack is empty.
     */
    private SpannableString buildSpan(String content, String img, Stack sizeStack, Stack colorStack, Stack uriStack) {
        SpannableString span;

        if (img.isEmpty() == false) {
            span = buildSpan("0" + content, "", sizeStack, colorStack, uriStack);
            span.setSpan(createImageSpan(img), 0, 1, 0);
        } else {
            span = new SpannableString(content);

            if (uriStack.empty() == false) {
                // Only the innermost open URI tag is used.
                String uri = "" + uriStack.peek();

                span.setSpan(createCallbackSpan(() -> this.onLinkClicked(content, uri)), 0, span.length(), 0);
                span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
                
                if(colorStack.empty())
                    span.setSpan(new ForegroundColorSpan(defaultColor), 0, span.length(), 0);
            }

            if (sizeStack.empty() == false)
                span.setSpan(new AbsoluteSizeSpan(AppHelper.dpToPxInt((int) sizeStack.peek())), 0, span.length(), 0);

            if (colorStack.empty() == false)
                span.setSpan(new ForegroundColorSpan((int) colorStack.peek()), 0, span.length(), 0);

            if (underlineMode == true) {
                span.setSpan(createCallbackSpan(() -> this.onUnderlineClicked(content)), 0, span.length(), 0);
                span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
                
                if(colorStack.empty())
                    span.setSpan(new ForegroundColorSpan(defaultColor), 0, span.length(), 0);
            }

            if (boldMode == true)
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), 0);

            if (alignment.isEmpty() == false)
                span.setSpan(new AlignmentSpan.Standard(toAlignment(alignment)), 0, span.length(), 0);
        }
        
        return span;
    }

    /**
     * A link listener takes precedence, and in that case neither the URI listener nor LinkOpener
     * runs. Otherwise the URI listener is notified first and LinkOpener then acts on the URI.
     */
    private Void onLinkClicked(String content, String uri) {
        if (this.linkClickListener != null) {
            this.linkClickListener.onLinkClick(content, uri);
        } else {
            if (this.uriListener != null)
                this.uriListener.onUri(uri);

            LinkOpener.handleActions(uri);
        }

        return null;
    }

    /**
     * Passes an empty URI. With no link listener, the click does nothing.
     */
    private Void onUnderlineClicked(String content) {
        if (this.linkClickListener != null) {
            this.linkClickListener.onLinkClick(content, "");
        }

        return null;
    }

    /**
     * The mode fields are reset because they outlive a call. The stacks are local, so tags left
     * open do not leak into the next text. Modes and stacks do carry across line breaks within one
     * text.
     */
    private SpannableStringBuilder parseMarkup(String text) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");

        underlineMode = false;
        boldMode = false;
        alignment = "";

        Stack sizeStack = new Stack();
        Stack colorStack = new Stack();
        Stack uriStack = new Stack();

        if (text != null && text.isEmpty() == false) {
            // Each line becomes its own chunk, with a newline appended between chunks.
            String paragraphs[] = text.split("\n");

            for (int i = 0; i < paragraphs.length; ++i) {
                if (i != 0) {
                    spanBuilder.append("\n");
                }

                // The lookahead splits before every '[', so each piece holds at most one '[' and
                // it is at the start. For example, "Hi [B]bold[/B] x" gives "Hi ", "[B]bold" and
                // "[/B] x", which come out as plain "Hi ", bold "bold" and plain " x".
                String parts[] = paragraphs[i].split("(?=\\[)");

                for (String part : parts) {
                    // An image tag does not change any state. Its trailing text is appended with
                    // the image and the rest of the loop is skipped.
                    if (part.contains("[IMG=")) {
                        Pattern p = Pattern.compile("\\[IMG=(.+)](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            String img = m.group(1);
                            String content = m.group(2);

                            part = content;
                            spanBuilder.append(buildSpan(part, img, sizeStack, colorStack, uriStack));

                            continue;
                        }
                    }

                    // An unknown tag, or one whose pattern does not match, falls through all
                    // branches and is appended as literal text, brackets included.
                    if (part.contains("[FNT=")) {
                        // The letter group is matched but not used. Only the size is pushed. A
                        // number too large for an int makes Integer.valueOf throw.
                        Pattern p = Pattern.compile("\\[FNT=([A-Za-z]++) ([0-9]+)](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            sizeStack.add(Integer.valueOf(m.group(2)));

                            part = m.group(3);
                        }
                    }
                    else if (part.contains("[RGB=")) {
                        Pattern p = Pattern.compile("\\[RGB=([A-Fa-f0-9]{6})](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            // Exactly six hex digits are required. They are parsed as an opaque
                            // colour.
                            colorStack.add(Color.parseColor("#" + m.group(1)));

                            part = m.group(2);
                        }
                    }
                    else if (part.contains("[URI=")) {
                        // The greedy value group runs up to the last ']' in the piece.
                        Pattern p = Pattern.compile("\\[URI=(.+)](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            uriStack.add(m.group(1));

                            part = m.group(2);
                        }
                    }
                    else if (part.contains("[U]")) {
                        Pattern p = Pattern.compile("\\[U](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            underlineMode = true;

                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[B]")) {
                        Pattern p = Pattern.compile("\\[B](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            boldMode = true;

                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[POS=")) {
                        Pattern p = Pattern.compile("\\[POS=(.+)](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            alignment = m.group(1);

                            part = m.group(2);
                        }
                    }
                    else if (part.contains("[/FNT]")) {
                        // Closing tags pop only when something is open. An unmatched closing tag
                        // is still removed from the text.
                        if (sizeStack.empty() == false)
                            sizeStack.pop();

                        Pattern p = Pattern.compile("\\[/FNT](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[/RGB]")) {
                        if (colorStack.empty() == false)
                            colorStack.pop();

                        Pattern p = Pattern.compile("\\[/RGB](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[/URI]")) {
                        if (uriStack.empty() == false)
                            uriStack.pop();

                        Pattern p = Pattern.compile("\\[/URI](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[/U]")) {
                        Pattern p = Pattern.compile("\\[/U](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            underlineMode = false;

                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[/B]")) {
                        Pattern p = Pattern.compile("\\[/B](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            boldMode = false;

                            part = m.group(1);
                        }
                    }
                    else if (part.contains("[/POS]")) {
                        Pattern p = Pattern.compile("\\[/POS](.*)");
                        Matcher m = p.matcher(part);
                        if (m.find()) {
                            alignment = "";

                            part = m.group(1);
                        }
                    }

                    // Text with no tag, or the text after a tag, is styled with the state as it
                    // stands after that tag.
                    spanBuilder.append(buildSpan(part, "", sizeStack, colorStack, uriStack));
                }
            }
        }

        return spanBuilder;
    }

    /**
     * The markup is parsed first, so the linkify and chat-span helpers work on the already styled
     * builder.
     */
    public void setChatText(String text, EnumRegistry.EmoticonMode emoticonMode) {
        SpannableStringBuilder spanBuilder = parseMarkup(text);
        spanBuilder = AppHelper.linkifyText(spanBuilder, true);
        AppHelper.applySpans(EnumRegistry.MessageType.MESSAGE_TYPE_CHAT, spanBuilder, this, emoticonMode);

        super.setText(spanBuilder);
    }

    public void setOnLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setOnUriListener(RichTextControl.UriListener uriListener) {
        this.uriListener = uriListener;
    }

    /**
     * Overloads TextView.setText for String arguments, so calls that pass a String go through the
     * markup parser.
     */
    public void setText(String text) {
        SpannableStringBuilder spanBuilder = parseMarkup(text);

        super.setText(spanBuilder);
    }
}
