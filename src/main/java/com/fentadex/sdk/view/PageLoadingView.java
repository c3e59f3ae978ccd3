/*
 * Builds a loading indicator by stacking two ImageViews in a FrameLayout and spinning the circle
 * image whenever the view is set visible. All three constructors call initViews, so both images
 * exist before setVisibility or stopAnimation can use them. stopAnimation clears the spin on both
 * images; setting the view to a state other than VISIBLE starts nothing and clears nothing.
 */
package com.fentadex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentadex.sdk.activity.R;

public class PageLoadingView extends FrameLayout{

	private ImageView circleImage;
	private ImageView dotImage;
	private Animation animation;
	
	public PageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PageLoadingView(Context context) {
		super(context);
		initViews(context);
	}

	public void initViews(Context context) {
		// Both images share one WRAP_CONTENT params object and are added circle first, so the dot
		// is drawn above it.
		FrameLayout.LayoutParams layoutParams
			= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		circleImage = new ImageView(context);
		circleImage.setImageResource(R.drawable.load_circle);
		circleImage.setLayoutParams(layoutParams);
		dotImage = new ImageView(context);
		dotImage.setLayoutParams(layoutParams);
		
		addView(circleImage);
		addView(dotImage);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Each VISIBLE call builds a fresh animation and starts it on the circle, replacing
		// whatever ran before.
		if(visibility==View.VISIBLE){
			animation = createRotateAnimation();
			circleImage.startAnimation(animation);
		}
	}


	private Animation createRotateAnimation() {
		// Turns 0 to 359 degrees about the view's centre (0.5, 0.5 relative to itself), once per
		// 1000 ms, repeating forever at constant speed.
		RotateAnimation rotateAnimation = new RotateAnimation(
				0.0f, 359f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

	public void stopAnimation(){
		circleImage.clearAnimation();
		dotImage.clearAnimation();
	}
}
