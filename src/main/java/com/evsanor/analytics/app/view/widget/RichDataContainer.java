/*
 * Renders a list of rich-content items as a vertical stack of child views: images (from a URL or
 * Base64 data), video players, and runs of styled text. setRichDataList walks the items in order
 * and appends text to one shared TextView. An image, a video or a block-level attribute ends that
 * TextView, and the next text item starts a new one. Inline attributes become spans over an item's
 * own text, while alignment, direction, quote and code styles change the whole TextView. Tapping
 * an image opens a single full-screen dialog that is built lazily and reused for later taps, and
 * the hex helpers strip a trailing line separator from link text.
 */
package com.evsanor.analytics.app.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.img.NetImageView;
import com.evsanor.analytics.domain.model.NoticeItemInfo;

import java.util.List;

public class RichDataContainer extends LinearLayout{

    private Context context;
    /**
     * Text sizes in sp: spacingMedium is the body size used by both setText and setRichDataList,
     * and spacingLarge is the blockquote size.
     */
    private final float spacingSmall=12;
    private final float spacingMedium=16;
    private final float spacingLarge=20;
    private final float spacingXLarge=24;
    /**
     * Built on the first image tap and reused afterwards, together with zoomImageView, so each
     * container has one full-screen viewer.
     */
    private Dialog dialog;
    private ZoomImageView zoomImageView;

    public RichDataContainer(final Context context) {
        this(context, null);
    }

    public RichDataContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Vertical, so each text, image and video view added later stacks top to bottom in the
        // order it was added.
        this.setOrientation(VERTICAL);
    }


    /**
     * Replaces every child with a single plain TextView, which also discards anything a previous
     * setRichDataList call built; the padding and line spacing values are in pixels.
     */
    public void setText(String msg) {
        removeAllViews();
        TextView tv = new TextView(context);

        tv.setTextColor(context.getResources().getColor(R.color.bw_66));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,spacingMedium);
        tv.setPadding(0, 14, 0, 0);
        tv.setLineSpacing(3, 1);
        tv.setText(msg);
        this.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends to the existing children rather than clearing them, and a null list leaves the
     * container unchanged. count numbers every item, media included, while orderNum and
     * orderStartIndex carry ordered-list numbering from one item to the next.
     */
    public void setRichDataList(List<NoticeItemInfo.RichData> richDataList) {

        if (richDataList == null) {
            return;
        }

        int count = 0;
        int orderNum = 1;
        int orderStartIndex = 0;
        // The TextView that later text items append to; null means the next text item creates a
        // new one.
        TextView mTextView = null;
        for (NoticeItemInfo.RichData rc : richDataList) {
            count++;

            if (rc.dataContent.image != null) {
                mTextView = null;
                final String imgString = rc.dataContent.image;
                // Strings beginning with "http" are loaded by NetImageView from the URL; anything
                // else is treated as inline Base64 data.
                if (imgString.startsWith("http")) {
                    NetImageView image = new NetImageView(this.context);
                    image.setImageURI(imgString);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setAdjustViewBounds(true);
                    MarginLayoutParams mp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showImageDialog(imgString);
                        }
                    });
                    this.addView(image, mp);
                } else {
                    // Base64 data, with or without a "data:image/...;base64," prefix.
                    String unit = imgString.substring(imgString.indexOf(",") + 1, imgString.length());
                    // When the string has no comma, indexOf gives -1 and the substring starts at
                    // 0, so the whole string is decoded as Base64.
                    byte[] bytes = Base64.decode(unit, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not a decodable image, which
                    // leaves this ImageView blank.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ImageView image = new ImageView(this.context);
                    image.setImageBitmap(bitmap);

                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setAdjustViewBounds(true);
                    MarginLayoutParams mp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog receives the original string, prefix included, not the
                            // decoded bitmap.
                            showImageDialog(imgString);
                        }
                    });
                    this.addView(image, mp);

                }
                // continue skips the text handling below, and because mTextView was cleared, text
                // after the image starts in a new TextView beneath it.
                continue;
            } else if ( rc.dataContent.video != null) {
                mTextView = null;
                JZVideoPlayerStandard mPlayerView = new JZVideoPlayerStandard(this.context);
                mPlayerView.setUp(rc.dataContent.video,0,"");
                // The height of 300 is in pixels, so the player's physical size varies with screen
                // density.
                MarginLayoutParams mp = new LayoutParams(LayoutParams.WRAP_CONTENT, 300);
                this.addView(mPlayerView, mp);
                continue;
            }else {
                // Consecutive text items share this TextView until something sets mTextView back
                // to null.
                if (mTextView == null) {
                    mTextView = new TextView(this.context);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,spacingMedium);
                    mTextView.setLineSpacing(10, 1);
                    this.addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }

            // block-level attributes end the current TextView after this item
            boolean closeTextView = false;
            String preString=rc.dataContent.content;
            NoticeItemInfo.DataAttributes dataAttributes = rc.dataAttributes;

            SpannableString spannableString;
            // Content of exactly "\n" that carries attributes is a line-level marker: it adds no
            // text and instead restyles what the current TextView already holds. Example: "Title"
            // with no attributes is appended, then "\n" with align center centres that TextView
            // and ends it.
            boolean appendsText=!preString.equals("\n")||dataAttributes==null;
            if(appendsText){
                spannableString = new SpannableString(preString);
            }else{
                spannableString = new SpannableString(mTextView.getText());
            }

            // The spans below cover 0 to preString.length(). For a "\n" marker that is only the
            // first character of the copied text, and the copy is written back to the TextView
            // only in the bullet case.
            if (dataAttributes != null) {

                if (dataAttributes.background != null) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or a named color and throws
                    // IllegalArgumentException for anything else.
                    spannableString.setSpan(new BackgroundColorSpan(Color.parseColor(dataAttributes.background)), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.color != null) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(dataAttributes.color)), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.link != null) {
                    if (!dataAttributes.link.startsWith("http")) {
                        dataAttributes.link = "https://" + dataAttributes.link;
                    }
                    URLSpan urlSpan = new URLSpan(dataAttributes.link);
                    // The link text replaces the span string built so far and keeps its background
                    // and color.
                    String linkText=decodeMarkedText(preString);
                    SpannableString colored = spannableString;
                    spannableString = new SpannableString(linkText);
                    TextUtils.copySpansFrom(colored, 0, linkText.length(), null, spannableString, 0);
                    // LinkMovementMethod makes the URLSpan respond to taps, and it stays set on
                    // this TextView for later items.
                    mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    spannableString.setSpan(urlSpan, 0, linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // the styles below cover the link text, which may have lost its line separator
                    preString = linkText;
                }
                if (dataAttributes.italic) {
                    spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.strike) {
                    spannableString.setSpan(new StrikethroughSpan(), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.bold) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.underline) {
                    spannableString.setSpan(new UnderlineSpan(), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Only these three family names are mapped to a TypefaceSpan; any other font value
                // is ignored.
                if (dataAttributes.font != null && (dataAttributes.font.equals("serif") || dataAttributes.font.equals("monospace") || dataAttributes.font.equals("sans-serif"))) {
                    spannableString.setSpan(new TypefaceSpan(dataAttributes.font), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.align != null) {
                    // "right" and "left" map to view end and start, so they mirror under a
                    // right-to-left layout. An unrecognised value changes nothing but still ends
                    // the TextView.
                    switch (dataAttributes.align) {
                        case "center":
                            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            break;
                        case "right":
                            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                            break;
                        case "left":
                            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            break;
                    }
                    closeTextView = true;
                }
                if (dataAttributes.direction != null) {
                    switch (dataAttributes.direction) {
                        case "rtl":
                            mTextView.setTextDirection(View.TEXT_DIRECTION_RTL);
                            break;
                        case "ltr":
                            mTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
                            break;
                    }
                    closeTextView = true;
                }
                if (dataAttributes.indent != 0) {
                    // The indent applies to the first line only: level 2 gives a 20 px first-line
                    // margin and 0 for wrapped lines.
                    spannableString.setSpan(new LeadingMarginSpan.Standard(dataAttributes.indent * 10, 0), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (dataAttributes.blockquote) {
                    // Blockquote and code styles change the whole TextView, so closing it keeps
                    // them off the text that follows.
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,spacingLarge);
                    mTextView.setPadding(20, 5, 0, 5);
                    closeTextView = true;
                }
                if (dataAttributes.code_block) {
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setBackgroundColor(Color.BLACK);
                    mTextView.setPadding(15, 5, 0, 5);
                    closeTextView = true;
                }

                if (dataAttributes.size != null) {
                    float percent = 1;
                    // Unknown size names keep the factor 1; for example, "large" over the 16 sp
                    // body gives 24 sp.
                    switch (dataAttributes.size) {
                        case "small":
                            percent = 0.6F;
                            break;
                        case "normal":
                            percent = 1F;
                            break;
                        case "large":
                            percent = 1.5F;
                            break;
                        case "huge":
                            percent = 2F;
                            break;
                    }
                    spannableString.setSpan(new RelativeSizeSpan(percent), 0, preString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (dataAttributes.script != null) {
                    switch (dataAttributes.script) {
                        case "super":
                            // Unlike the other spans, script spans cover the whole
                            // spannableString, which for a "\n" marker is all of the TextView's
                            // copied text.
                            spannableString.setSpan(new SuperscriptSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case "sub":
                            spannableString.setSpan(new SubscriptSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                    }
                }


                if (dataAttributes.list != null) {

                    switch (dataAttributes.list) {
                        case "ordered":
                            // restart numbering when the previous ordered item is not close by
                            if (count - orderStartIndex > 2) {
                                orderNum = 1;
                            }
                            // The number is prefixed to the TextView's current text directly,
                            // unlike the other attributes, which go through spannableString.
                            mTextView.setText(TextUtils.concat(orderNum + ". ", mTextView.getText()));
                            mTextView.setPadding(10, 0, 0, 0);
                            orderNum++;
                            orderStartIndex = count;
                            break;
                        case "bullet":
                            // Bullets mark one character at the start of the last line (none if
                            // that line is empty); if no newline is found past index 0, the first
                            // character is marked.
                            int lastIndex = spannableString.toString().lastIndexOf("\n");
                            lastIndex = lastIndex > 0 ? lastIndex + 1 : 0;
                            int endIndex = Math.min(lastIndex + 1, spannableString.length());
                            // BulletSpan(20) draws the bullet with a 20 px gap before the text.
                            spannableString.setSpan(new BulletSpan(20), lastIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // A bare "\n" restyles the TextView's own text; any other item is
                            // appended below.
                            if (!appendsText) {
                                mTextView.setText(spannableString);
                            }
                            break;
                    }
                }
            }

            if(appendsText) {
                // append adds the spanned text, so earlier items in this TextView keep their own
                // spans.
                mTextView.append(spannableString);
            }else {
                closeTextView = true;
            }
            if (closeTextView) {
                mTextView = null;
            }
        }
    }

    // show full screen image when click on it
    private void showImageDialog(String imgString){
        // The dialog and ZoomImageView are created only once, and later calls just reset and
        // reload the viewer. A null string still builds the dialog but shows nothing.
        if(dialog==null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            zoomImageView=new ZoomImageView(context);
            DisplayMetrics  outMetrics = context.getResources().getDisplayMetrics();
            new LinearLayout(context).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            zoomImageView.setMinimumHeight(outMetrics.heightPixels);
            zoomImageView.setMinimumWidth(outMetrics.widthPixels);
            zoomImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            zoomImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image closes the dialog, which stays cached for the next image
                    // tap.
                    dialog.dismiss();
                }
            });
            builder.setView(zoomImageView);
            dialog = builder.create();

            // The transparent window background, full-size window and 0.8 dim place the image over
            // a darkened screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setDimAmount(0.8f);
        }
        if(imgString!=null){
            zoomImageView.reset();
            if(imgString.startsWith("http")){
                zoomImageView.setImageURI(Uri.parse(imgString));
            }else{
                zoomImageView.setImageData(imgString);
            }
            dialog.show();
        }
    }

    public void clearImage(){
        // Only video players are affected: this delegates to the static
        // JZVideoPlayer.releaseAllVideos(), which takes no reference to this container.
        JZVideoPlayer.releaseAllVideos();
    }

    public boolean isImageLoaded(){
        // No image is checked here; the result is whatever the static JZVideoPlayer.backPress()
        // returns.
        return JZVideoPlayer.backPress();
    }

    // upper-case hex of the string's bytes
    public String toHex(String arg) {
        // Each byte of the default-charset encoding becomes two characters, high nibble first: "A"
        // is byte 0x41, so it gives "41".
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = arg.getBytes();
        for (byte b : bs) {
            sb.append(chars[(b & 0xF0) >> 4]);
            sb.append(chars[b & 0x0F]);
        }
        return sb.toString().trim();
    }

    /**
     * Reverses toHex by turning each pair of upper-case digits into one byte, so "41" gives 4*16+1
     * = 65, and then decoding the bytes with the default charset. An odd trailing character is
     * ignored, and a lower-case or non-hex digit counts as -1 from indexOf.
     */
    public static String fromHex(String hex) {

        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];

        for (int byteCount = 0; byteCount < bytes.length; byteCount++) {
            // & 0xff binds after +, so it masks the whole sum before the byte cast.
            bytes[byteCount] = (byte) ("0123456789ABCDEF".indexOf(chars[byteCount * 2]) * 16 + "0123456789ABCDEF".indexOf(chars[byteCount * 2 + 1]) & 0xff);
        }
        return new String(bytes);
    }

    // if the text ends with a line separator (bytes E2 80 A8), strip those bytes from it
    public String decodeMarkedText(String text){

        // When the marker is at the end, replace removes every occurrence of that hex sequence,
        // not only the trailing one, before the bytes are rebuilt. Text without the marker is
        // returned unchanged.
        text=toHex(text).endsWith("E280A8")?fromHex(toHex(text).replace("E280A8","")):text;

        return text;
    }
}
