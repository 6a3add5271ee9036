/*
 * Countdown ring that first draws a full circle in color. Over it, an arc in backgroundColor
 * starts at 12 o'clock and runs clockwise over the fraction still remaining, (maxProgress -
 * progress) / maxProgress. The remaining count is drawn as text in the centre. setProgress redraws
 * from the UI thread, and setProgressNotInUiThread posts the redraw, while the color and max
 * setters wait for the next draw.
 */
package com.mr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时进度控件
 */
public class CircleProgressBarView extends View {

    RectF arcRect;//圆弧RectF

    Paint paint;
    private int maxProgress = 60;// 最大进度

    private int progress = 0;// 当前进度

    private int color;// 圆弧颜色

    private int textColor;// 文字颜色

    private int backgroundColor;

    private int strokeWidth = 4;// 圆弧宽度

    // 构造方法
    public CircleProgressBarView(Context context) {
        super(context);
        arcRect = new RectF();
        paint = new Paint();
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcRect = new RectF();
        paint = new Paint();
    }

    public CircleProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcRect = new RectF();
        paint = new Paint();
    }

    // 绘制圆环和剩余数值
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        // A non-square view uses its shorter side, measured from the top-left corner, so the ring
        // sits in that corner and is not centred.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // 设置画笔相关属性
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);// 设置圆弧的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // 用于定义的圆弧的形状和大小的界限
        arcRect.left = strokeWidth / 2; // 左上角x的位置
        arcRect.top = strokeWidth / 2; // 左上角y的位置
        arcRect.right = width - strokeWidth / 2; // 右下角x的位置
        arcRect.bottom = height - strokeWidth / 2;// 右下角y的位置


        // 重画外环
        canvas.drawArc(arcRect, -90, 360, false, paint);

        paint.setColor(backgroundColor);// 设置进度圆环的颜色

        // 重画剩余时间,也就是画遮挡层
        canvas.drawArc(arcRect, -90, 360 * ((float) (maxProgress - progress) / maxProgress), false, paint);

        paint.setStrokeWidth(1);
        paint.setColor(textColor);// 设置文字颜色
        String text = maxProgress - progress + "";
        //设置文字高度
        int postioX = height / 2;
        // The text height is half the side, so a 200px ring uses 100px text.
        paint.setTextSize(postioX);
        //计算文字宽度
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        System.out.println("float x:" + (width / 2 - textWidth / 2) + ",float y:" + (height / 2 + postioX / 2));
        // Horizontally centred by the measured width. The baseline sits a third of the text size
        // below the centre, 133px for a 200px ring, which centres the text roughly on the vertical
        // axis.
        canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + postioX / 3, paint);
    }

    //获取最大进度
    public int getMaxProgress() {
        return maxProgress;
    }

    //设置最大进度
    public void setMaxProgress(int maxProgress) {
        // This does not redraw. The new maximum shows on the next draw, for example the next
        // setProgress.
        this.maxProgress = maxProgress;
    }

    //设置当前进度
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    //获取圆环颜色
    public int getmColor() {
        return color;
    }

    public void setmColor(int mColor) {
        this.color = mColor;
    }

    public int getmTextColor() {
        return textColor;
    }

    public void setmTextColor(int mTextColor) {
        this.textColor = mTextColor;
    }

    public int getmBackgroudColor() {
        return backgroundColor;
    }

    public void setmBackgroudColor(int mBackgroudColor) {
        this.backgroundColor = mBackgroudColor;
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;

        // postInvalidate may be called from any thread, unlike the invalidate in setProgress.
        postInvalidate();//刷新界面
    }

}
