package com.solrorio.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Flip transitions for a ViewAnimator: the shown child turns edge-on, then the next child turns
 * in from edge-on.
 */
public class AnimationFactory {

	public enum FlipDirection {
		LEFT_RIGHT
	}

	private static final long HALF_FLIP_DURATION = 150;

	public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
		// LEFT_RIGHT, the only direction, turns each child about its vertical centre line.
		Animation outAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		outAnimation.setDuration(HALF_FLIP_DURATION);
		Animation inAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		inAnimation.setDuration(HALF_FLIP_DURATION);
		inAnimation.setStartOffset(HALF_FLIP_DURATION);
		viewAnimator.setOutAnimation(outAnimation);
		viewAnimator.setInAnimation(inAnimation);
		viewAnimator.showNext();
	}
}
