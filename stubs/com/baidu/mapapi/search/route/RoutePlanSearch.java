/*
 * Stand-in for the Baidu Search SDK's RoutePlanSearch (not served by any registry). There is no
 * route service behind it: each search is answered on the main thread, as the real one answers,
 * with a result that found no route.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Returns whether the search was sent; the answer comes to the listener. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		checkEnds(option.from, option.to);
		return answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(new DrivingRouteResult());
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		checkEnds(option.from, option.to);
		return answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(new TransitRouteResult());
			}
		});
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		checkEnds(option.from, option.to);
		return answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(new WalkingRouteResult());
			}
		});
	}

	/** Stops the searches; answers still pending are dropped. */
	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private static void checkEnds(PlanNode from, PlanNode to) {
		if (from == null || to == null) {
			throw new IllegalArgumentException("route search needs a start and an end");
		}
	}

	private boolean answer(final Runnable delivery) {
		if (destroyed || listener == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					delivery.run();
				}
			}
		});
		return true;
	}
}
