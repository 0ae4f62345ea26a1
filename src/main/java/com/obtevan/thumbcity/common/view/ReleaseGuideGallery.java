/*
 * A Gallery that can hold a reference to the release event screen, set through setImageActivity.
 * Scroll handling is passed straight on to the standard Gallery.
 */
package com.obtevan.thumbcity.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.obtevan.thumbcity.release.activity.ReleaseEventActivity;

@SuppressLint("NewApi")
public class ReleaseGuideGallery extends Gallery {

    public ReleaseGuideGallery(Context context) {
        super(context);
    }

    public ReleaseGuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReleaseGuideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 在这里做个数据源引用
     */
    private ReleaseEventActivity m_iact;

    public void setImageActivity(ReleaseEventActivity iact) {
        m_iact = iact;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning the superclass result keeps Gallery's own scrolling and selection behaviour.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
