/*
 * Maps a deep-link string to an activity by substring matching and starts that activity with the
 * given context. The markers are tested in a fixed order, so a string containing LINEDETAILPAGE is
 * never treated as any later page. A string that matches none of them starts nothing.
 */
package com.weldelix.utils;

import android.content.Context;
import android.content.Intent;

import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.MyInitiateRouteActivity;
import com.weldelix.controller.bus.TicketActivity;
import com.weldelix.controller.campaign.CouponActivity;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;

public class DeepLinkRouter {

	public static void route(String uri, Context context) {
		// Nothing happens unless org.apache.commons.lang3.StringUtils.isNotEmpty accepts uri.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(uri)) {
            if (uri.contains("LINEDETAILPAGE")) {
                // The line-detail form is read by position after splitting on '&': the second part
                // names the platform and the third holds a key=value pair whose value is the line
                // id. For example, 'LINEDETAILPAGE&COMMUTE&lineId=42' gives platform 'COMMUTE' and
                // id '42'.
                String[] params = uri.split("&");

                if (params != null && params.length >= 3) {
                    String platForm = params[1];
                    String paramsId = params[2];
                    if (platForm != null && paramsId != null) {
                        // Only the text between the first and second '=' is used, so 'id=42=x'
                        // still yields '42'.
                        String[] line = params[2].split("=");
                        if (line != null && line.length >= 2) {
                            String lineId = line[1];

                            // COMMUTE is tested before TRANSHIP, and the two activities receive
                            // the id under different extra keys; any other platform starts
                            // nothing.
                            if (platForm.contains("COMMUTE")) {
                                Intent linetDetailIntent = new Intent(context, ChooseToBookActivity2.class);
                                linetDetailIntent.putExtra("lineBaseId", lineId);
                                context.startActivity(linetDetailIntent);
                            } else if (platForm.contains("TRANSHIP")) {
                                Intent intent = new Intent(context, SingleTranShipBookActivity.class);
                                intent.putExtra("lineId", lineId);
                                context.startActivity(intent);
                            }

                        }
                    }

                }

            } else if (uri.contains("COUPONPAGE")) {
                Intent linetDetailIntent = new Intent(context, CouponActivity.class);
                context.startActivity(linetDetailIntent);
            } else if (uri.contains("TICKETPAGE")) {
                Intent linetDetailIntent = new Intent(context, TicketActivity.class);
                context.startActivity(linetDetailIntent);
            } else if (uri.contains("CROWDPAGE")) {
                Intent linetDetailIntent = new Intent(context, MyInitiateRouteActivity.class);
                context.startActivity(linetDetailIntent);
            }
		}
	}
}
