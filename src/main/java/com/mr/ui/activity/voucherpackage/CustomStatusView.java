/*
 * Custom view that draws an animated status inside a circle: a spinning arc while loading, a
 * circle then a tick on success, and a circle then two crossing strokes for any other status.
 * onDraw picks the branch from the status field. showSuccess sets that field to LoadSuccess and
 * starts a set that plays circleAnimator and then a tick animator; their listeners store
 * circleProgress and tickProgress and call invalidate. Each frame cuts the visible share of a path
 * out with the shared PathMeasure into the shared segmentPath. Size comes from radius and
 * strokeWidth unless the layout fixes it.
 */
package com.mr.ui.activity.voucherpackage;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syrilix.okpayment.android.R;

/**
 * 对应支付状态
 *
 * 支付成功：绘制打钩➖
 * <p>支付失败：绘制打叉➖
 */
public class CustomStatusView extends View {

    /**
     * Selects the onDraw branch. It starts null and only showSuccess assigns it, so any value
     * other than Loading or LoadSuccess, null included, falls through to the failure drawing.
     */
    private LoadStatus status;
    /**
     * 背景画笔
     */
    private Paint paint;


    /**第一步 绘制圆背景paint*/

    /**
     * 背景圆的画笔宽度
     */
    private float strokeWidth;
    /**
     * 背景圆的半径，默认80
     */
    private float radius;
    /**
     * 默认的颜色：绿色
     */
    private int defaultColor = Color.parseColor("#03a44e");
    /**
     * 成功状态的颜色
     */
    private int successColor;
    /**
     * 失败状态的颜色
     */
    private int failureColor;

    /**完整圆的动画*/
    private ValueAnimator circleAnimator;
    private float circleProgress;//背景圆的绘制进度
    private Path circlePath;//背景画笔的路径
    private PathMeasure pathMeasure;//画笔测量
    /**支付成功-打钩*/
    //按进度截取出的分段路径
    private Path segmentPath;//分段路径
    //打钩的路径
    private Path tickPath;
    private float tickProgress;//打钩∨的画笔的进度
    /**支付失败-打叉*/
    //打叉的两条路径
    private Path crossPathA;
    private Path crossPathB;
    //打叉两条路径的进度
    private float crossAProgress;
    /**
     * crossAProgress must equal exactly 1.0f before the second stroke is drawn at all. Each
     * fraction scales its own stroke's measured length.
     */
    private float crossBProgress;


    /**动画旋转与加载的参数*/

    /**
     * 旋转角度
     */
    private int rotationAngle = 0;

    /**Loading的初始位置(-90度~270)*/
    private int arcStart = -90;
    /**
     * Start angle of the current loading cycle. While arcStart equals it the arc only grows, and
     * once arcStart has moved more than 300 degrees past it a new cycle begins.
     */
    private int arcStartBase = -90;

    /**
     * 绘制弧度
     */
    private int sweepAngle = 120;

    public CustomStatusView(Context context) {
        this(context, null);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styleable indexes 1 to 4 supply the stroke width (default 6), the radius (default 80, both
     * raw pixel values) and the success and failure colors, which fall back to color resources.
     * initPaint runs after these reads because it copies strokeWidth.
     */
    public CustomStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        final TypedArray typedArray=context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomStatusView,defStyleAttr,0);
        successColor=typedArray.getColor(3, ContextCompat.getColor(context,R.color.load_success));
        failureColor=typedArray.getColor(4,ContextCompat.getColor(context,R.color.load_failure));
        strokeWidth = typedArray.getDimension(1, 6);
        radius = typedArray.getDimension(2, 80);
        typedArray.recycle();
        initPaint();
        initPaths();//初始化所有路径
        initCircleAnimator(); // 初始化完整圆的动画
    }

    /**
     * 初始化画笔方法
     */
    private void initPaint(){
        paint=new Paint();
        paint.setColor(defaultColor);// 画笔颜色 - 亮绿色
        paint.setStyle(Paint.Style.STROKE); // 设置中空的样式
        paint.setDither(true);// 设置防抖动
        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setStrokeWidth(strokeWidth); // 线的宽度
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角
    }

    /**
     * 定义所有的路径
     * 外形-大圆路径与分段路径
     * 支付成功-打钩路径
     * 支付失败-打叉2个路径：/从右上角至左下角；\从左上角至右下角。
     */
    private void initPaths() {

        // 大圆的路径
        circlePath = new Path();
        this.pathMeasure = new PathMeasure();

        segmentPath = new Path();
        tickPath = new Path(); //tick-打钩
        crossPathB= new Path();
        crossPathA= new Path();

    }

    /**
     * 进度动画
     */
    private void initCircleAnimator() {
        // Only stores the fraction and redraws. This animator is started only as the first half of
        // the set in startTickAnimator, so the circle does not animate until showSuccess is
        // called.
        circleAnimator = ValueAnimator.ofFloat(0, 1);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                circleProgress = (float) valueAnimator.getAnimatedValue();
                invalidate();// 重新绘制
            }
        });
    }

    /**
     * @param canvas Canvas
     *               按状态绘制加载、成功或失败的动画
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(getPaddingLeft(),getPaddingTop());

        if (status == LoadStatus.Loading) {

            // One step per frame. Starting at arcStart -90 and sweep 120, the sweep grows by 6
            // until it reaches 300 on the 30th frame. From then on, the start advances 6 per frame
            // while the sweep shrinks by 6 as long as it is above 20.
            if (arcStart == arcStartBase) {
                sweepAngle = sweepAngle + 6;
            }
            if (sweepAngle >= 300 || arcStart > arcStartBase) {
                arcStart = arcStart + 6;
                if (sweepAngle > 20) {
                    sweepAngle = sweepAngle - 6;
                }
            }
            // Once the start has moved more than 300 past the cycle base, it is reduced modulo
            // 360, becomes the new base, and the sweep resets to 20. From -90 this first happens
            // at 216; a later base of 216 ends at 522, which wraps to 162.
            if (arcStart > arcStartBase + 300) {
                arcStart = arcStart % 360;
                arcStartBase = arcStart;
                sweepAngle = 20;
            }
            //每次重绘旋转角度增加4度
            rotationAngle += 4;
            // The extra 4 degrees per frame spin the arc around (radius, radius), the center of
            // its drawing rectangle.
            canvas.rotate(rotationAngle, radius, radius);
            //以(radius, radius)为旋转中心，弧所在矩形宽高为radius*2
            RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
            canvas.drawArc(rectF, arcStart, sweepAngle, false, this.paint);
            // Calling invalidate inside onDraw requests the next frame, which keeps the arc moving
            // while the status stays Loading.
            invalidate();//持续重绘
        }
        else if (status == LoadStatus.LoadSuccess) {
            //第一步，画圆背景
            this.paint.setColor(this.successColor);

            // The center uses getWidth() for both coordinates, so the circle sits on the
            // horizontal middle whatever the height is. With integer division, a 166-wide view
            // puts it at (83, 83).
            this.circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);//顺时针路径
            this.pathMeasure.setPath(circlePath, false);
            //按进度截取圆的路径，进度为1时即完整圆。
            this.pathMeasure.getSegment(0, (circleProgress) * pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, paint);

            //圆画完后，开始画打钩
            if (circleProgress == 1.0f) {
                //打钩起点，moveTo只移动画笔位置，并非真正绘画
                this.tickPath.moveTo(getWidth() / 8*3, getWidth() / 2);
                //连线至打钩底部
                this.tickPath.lineTo(getWidth() / 2, getWidth() / 5*3);
                //连线至打钩右上端
                this.tickPath.lineTo(getWidth() / 3*2, getWidth() / 5*2);
                //开始直接设置下一个路径的为tickPath后进行测量
                pathMeasure.nextContour();
                // Tick points come from integer divisions of the width. For width 166, the stroke
                // runs from (60, 83) down to (83, 99) and up to (110, 66).
                this.pathMeasure.setPath(tickPath, false);
                this.pathMeasure.getSegment(0, tickProgress * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint); //真正开始画路径
            }

        }else {
            //第一步画失败颜色的圆
            this.paint.setColor(this.failureColor);
            this.circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
            this.pathMeasure.setPath(circlePath, false);
            this.pathMeasure.getSegment(0, circleProgress * pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, this.paint);

            //圆画完后，开始画打叉的第一条线
            if (this.circleProgress == 1.0f) {
                //起点：右上
                this.crossPathA.moveTo(getWidth() / 3*2, getWidth() / 3);
                //终点：左下
                this.crossPathA.lineTo(getWidth() / 3, getWidth() / 3*2);
                //切换到此路径后测量，开始绘制此路径
                pathMeasure.nextContour();
                // For width 166, this first stroke goes from (110, 55) to (55, 110); the second
                // runs from (55, 55) to (110, 110).
                this.pathMeasure.setPath(crossPathA, false);
                //按进度截取此路径
                this.pathMeasure.getSegment(0, crossAProgress * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, this.paint);

            }
            //第一条线画完后，画第二条线
            if (this.crossAProgress == 1.0f) {
                //起点：左上
                this.crossPathB.moveTo(getWidth() /3, getWidth()/3);
                //终点：右下
                this.crossPathB.lineTo(getWidth() / 3*2, getWidth() / 3*2);
                //切换到此路径后测量，开始绘制此路径
                pathMeasure.nextContour();
                this.pathMeasure.setPath(crossPathB, false);
                //与上一步一致
                this.pathMeasure.getSegment(0, crossBProgress * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, this.paint);
            }
        }
    }

    //修改状态
    private void setStatus(LoadStatus status) {
        this.status = status;
    }

    /**
     * 成功
     */
    public void showSuccess() {
        this.setStatus(LoadStatus.LoadSuccess);
        this.startTickAnimator();
    }

    /**
     * 打钩的动画，在圆的动画之后播放
     */
    private void startTickAnimator() {

        // The set plays the tick after circleAnimator ends. setDuration(500) on the set gives each
        // of the two animators 500 ms, so the whole success animation takes about one second.
        ValueAnimator tickAnimator = ValueAnimator.ofFloat(0, 1);
        tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //当前的进度
                tickProgress = (float) valueAnimator.getAnimatedValue();
                invalidate();//重绘
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(tickAnimator).after(circleAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();

    }

    /**
     * @param widthMeasureSpec  宽度测量
     * @param heightMeasureSpec 高度测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        // Modes other than EXACTLY ignore the offered size. With radius 80, stroke 6 and no
        // padding, the view asks for 166 by 166.
        if (widthMode == MeasureSpec.EXACTLY) {
            //EXACTLY 使用指定的大小
            width = widthSize;
        } else {
            //其他模式按直径、画笔宽度与内边距计算
            width = (int) (radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight());
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) (radius * 2 + strokeWidth + getPaddingTop() + getPaddingBottom());
        }

        this.setMeasuredDimension(width, height); //保存当前的宽度、高度

    }

}
