/*
 * Maps animation progress t to a damped elastic curve, 2^(-10t)·sin(2π(t−T/4)/T)+1, where tension
 * is the period T. The output overshoots and oscillates around 1 before settling.
 */
package com.lornelia.gamestream.core.widget.animation;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

	private final float tension; // 张力系数，即函数周期 T

	/**
	 * 默认张力 0.4
	 */
	public ElasticInterpolator() {
		this.tension = 0.4f;
	}

	/**
	 * @param tension
	 *            张力值（函数周期 T）
	 */
	public ElasticInterpolator(float tension) {
		this.tension = tension;
	}

	@Override
	public float getInterpolation(float t) {

		/*
		 * 反弹函数，y=2^-10t*sin(2*PI*(t-T/4)/T)+1
		 * 系数T决定了函数周期，变量t的系数2*PI/T可以理解为角速度（调节Interpolator振幅摆动次数）。
		 */
		double a = Math.pow(2, -10f * t);// y=2^-10t
		double b = (2 * Math.PI) * (t - tension / 4f);
		double c = Math.sin((b / tension));// y=sin(2*PI*(t-T/4)/T)
		// At t=0 the sine phase is −π/2, so 1·(−1)+1 gives 0.
		return (float) (a * c + 1);// y=2^-10t*sin(2*PI*(t-T/4)/T)+1

	}

}
