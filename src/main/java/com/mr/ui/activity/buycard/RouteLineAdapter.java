/*
 * Turns a list of route search results into one text row each: getView builds or reuses a padded
 * TextView and labels it with typeName and describe. describe picks the step list by the route's
 * class, flattens mass-transit legs into one list, and asks instructionOf for each step's text.
 * The row text therefore depends on the runtime classes of the route and its steps, and not on the
 * declared type. The adapter keeps the list it was given and reads it on every call, so changes
 * made to that list show after notifyDataSetChanged.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.mr.ui.view.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the route lines a route search found, shown by BCSaleOutletsDetailMapActivity's
 * RouteListDialog; row i is route i, labelled with the route type and its step instructions.
 */
class RouteLineAdapter extends BaseAdapter {

	/** The kind of route search the lines come from. */
	enum RouteType {
		/**
		 * MASS_TRANSIT_ROUTE and TRANSIT_ROUTE both fall to the default label 公交 in typeName.
		 */
		TRANSIT_ROUTE, DRIVING_ROUTE, WALKING_ROUTE, MASS_TRANSIT_ROUTE
	}

	private final Context context;
	private final List<? extends RouteLine> routeLines;
	private final RouteType type;

	RouteLineAdapter(Context context, List<? extends RouteLine> routeLines, RouteType type) {
		this.context = context;
		this.routeLines = routeLines;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return routeLines == null ? 0 : routeLines.size();
	}

	@Override
	public Object getItem(int position) {
		return routeLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are only ever made here as TextViews, so a recycled view can be cast back; padding
		// and text size are set just once, when a row is first made.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			int padding = DensityUtils.dp2px(context, 12.0f);
			row.setPadding(padding, padding, padding, padding);
			row.setTextSize(15);
		}
		// Example: the second driving route reads 驾车路线2： followed by its step instructions.
		row.setText(typeName() + "路线" + (position + 1) + "：" + describe(routeLines.get(position)));
		return row;
	}

	private String typeName() {
		switch (type) {
			case DRIVING_ROUTE:
				return "驾车";
			case WALKING_ROUTE:
				return "步行";
			default:
				return "公交";
		}
	}

	/** The instructions of the route's steps, joined by arrows. */
	private String describe(RouteLine line) {
		StringBuilder text = new StringBuilder();
		// Mass-transit lines keep their steps in legs from getNewSteps, while the other route
		// classes use getAllStep.
		List<?> steps = line instanceof MassTransitRouteLine
				? flatten(((MassTransitRouteLine) line).getNewSteps()) : line.getAllStep();
		for (Object step : steps) {
			String instruction = instructionOf(step);
			if (instruction == null || instruction.length() == 0) {
				continue;
			}
			if (text.length() > 0) {
				text.append(" → ");
			}
			text.append(instruction);
		}
		// When no step had an instruction, the row falls back to the step count; for example,
		// three steps give 共3段.
		if (text.length() == 0) {
			text.append("共").append(steps.size()).append("段");
		}
		return text.toString();
	}

	private static List<MassTransitRouteLine.TransitStep> flatten(List<List<MassTransitRouteLine.TransitStep>> legs) {
		List<MassTransitRouteLine.TransitStep> steps = new ArrayList<MassTransitRouteLine.TransitStep>();
		for (List<MassTransitRouteLine.TransitStep> leg : legs) {
			steps.addAll(leg);
		}
		return steps;
	}

	/** A biking search is listed with the driving type, so the step class decides, not the type. */
	private static String instructionOf(Object step) {
		if (step instanceof DrivingRouteLine.DrivingStep) {
			return ((DrivingRouteLine.DrivingStep) step).getInstructions();
		} else if (step instanceof WalkingRouteLine.WalkingStep) {
			return ((WalkingRouteLine.WalkingStep) step).getInstructions();
		} else if (step instanceof TransitRouteLine.TransitStep) {
			return ((TransitRouteLine.TransitStep) step).getInstructions();
		} else if (step instanceof BikingRouteLine.BikingStep) {
			return ((BikingRouteLine.BikingStep) step).getInstructions();
		} else if (step instanceof MassTransitRouteLine.TransitStep) {
			return ((MassTransitRouteLine.TransitStep) step).getInstructions();
		}
		return null;
	}
}
