/*
 * Draws a row of gray dots centred in the view, with one white dot drawn over them at a pixel
 * offset from the leftmost dot. Dot centres are 3 radii apart. setSelectedPosition and
 * setScrollOffset turn a page index, and an optional fraction of a page, into that offset and then
 * request a redraw. setRadius and setCircleNum only store their value, so the change shows at the
 * next draw.
 */
package com.telralor.game.ui.component.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义中央点指示器
 */
public class ViewPagerIndicator extends View {
    private int circleNum = 4;
    private int radius = 12;


    // 灰色点点
    private Paint grayPaint;

    // 白色点点
    private Paint whitePaint;

    // 白色点的偏移量 单位 px
    private float offset;


    public ViewPagerIndicator(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPaints();
    }

    private void initPaints() {

        // 灰色点
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setStrokeWidth(3.0f);
        grayPaint.setColor(0xffaaaaaa);

        // 白色点
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
    }

    // 半径 单位 px
    public void setRadius(int radius) {

        this.radius = radius;
    }

    // 点点的数量
    public void setCircleNum(int circleNum) {

        this.circleNum = circleNum;
    }

    // 选中位置
    public void setSelectedPosition(int position) {

        offset = position * 3 * radius;
        invalidate();
    }

    // 滚动偏移量
    public void setScrollOffset(int position, float offset) {

        // The white dot slides between two dots while a page is dragged. With radius 12, position
        // 2 and offset 0.5, the result is 72 + 18 = 90 px.
        this.offset = position * 3 * radius + 3 * radius * offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2); // 平移到中心 作为基点
        // 画灰色圆形
        for (int i = 0; i < circleNum; i++) {
            // The first dot sits at -(n-1)·1.5r, which centres the row. With 6 dots and radius 12,
            // the centres fall at -90, -54, -18, 18, 54 and 90.
            float dx = -((circleNum - 1) * 1.5f * radius) + i * 3 * radius;
            canvas.drawCircle(dx, 0, radius, grayPaint);
        }

        // 画白色的圆形 添加偏移量
        canvas.drawCircle(-((circleNum - 1) * 1.5f * radius) + offset, 0, radius, whitePaint);
    }
}
