/*
 * Base for round button views painted on a canvas. The constructors record the runtime class name
 * and the context, then a private setup creates a Handler, reads the display density, loads three
 * font assets, prepares bitmap-decode options and an anti-aliased Paint, and registers a
 * focus-change listener built around this view. Subclasses override onDraw and read the shared
 * protected state: radius, textSize, colors, fonts, paint and focused. The base setup runs inside
 * super(), so a subclass's own setup runs afterwards and can overwrite radius and colors with
 * density-scaled values.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dorlelia.haf.DisplayScale;

public class CircleBtnView extends ViewGroup {

    /**
     * Simple name of the runtime class, so a subclass instance gets its own name, e.g.
     * BackBtnView.
     */
    protected String tag;

    protected Context context;
    protected Handler handler;
    protected BitmapFactory.Options decodeOptions;

    // DIMENSIONS
    protected float density;
    /**
     * Radius in pixels. Circles are centered at (radius, radius), so the drawing fits a square
     * 2*radius on a side from the top-left corner. It starts at 0 until a subclass or setRadius
     * assigns it.
     */
    protected float radius;
    protected float textSize;

    // COLORS
    protected int colorInactive;
    protected int colorText;

    /**
     * Field initializers run after super() returns and before the constructor body, so these
     * defaults are in place before any subclass setup overrides them.
     */
    protected int colorFocusFill = Color.parseColor("#bfee80");
    protected int colorFocusRing = Color.parseColor("#92ff00");
    protected int colorTextFocused = Color.parseColor("#000000");

    // FONTS
    protected Typeface fontLight;
    protected Typeface fontRegular;
    protected Typeface fontSemibold;

    // OBJECTS
    protected Paint paint;

    // STATES
    protected boolean focused = false;

    /**
     * Class constructor, passing context to super constructor and calling initView.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CircleBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tag = this.getClass().getSimpleName();
        this.context = context;
        initView();
    }

    /**
     * Class constructor, passing context to super constructor and calling initView.
     *
     * @param context
     * @param attrs
     */
    public CircleBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tag = this.getClass().getSimpleName();
        this.context = context;
        initView();
    }

    /**
     * Class constructor, passing context to super constructor and calling initView.
     *
     * @param context
     */
    public CircleBtnView(Context context) {
        super(context);
        this.tag = this.getClass().getSimpleName();
        this.context = context;
        initView();
    }

    /**
     * Initialize global vars. Called from constructors.
     */
    private void initView() {
        handler = new Handler();
        // ViewGroup skips onDraw by default; clearing this flag lets the subclasses' onDraw run.
        setWillNotDraw(false);

        density = DisplayScale.getDensity(context);

        fontLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        fontSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");

        decodeOptions = new BitmapFactory.Options();
        // These options keep decoded bitmaps at their stored pixel size and undithered.
        decodeOptions.inScaled = false;
        decodeOptions.inDither = false;

        paint = new Paint();
        paint.setAntiAlias(true);

        setOnFocusChangeListener(new CircleBtnFocusListener(this));
    }

    @Override
    protected void onFinishInflate() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * No children are placed; all content is painted in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int w, int h) {

    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    /**
     * The setters here only store the value and do not call invalidate, so a change shows on the
     * next redraw.
     */
    public final void setColorInactive(int color) {
        colorInactive = color;
    }

    public final void setColorText(int color) {
        colorText = color;
    }

    public final void setRadius(float r) {
        radius = r;
    }

    public final void setTextSize(float s) {
        textSize = s;
    }
}
