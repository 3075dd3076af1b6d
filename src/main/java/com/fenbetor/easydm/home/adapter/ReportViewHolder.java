/*
 * Holds the views of one inspection report row, looked up once from the row layout: the date row,
 * its text, the image container and four image slots. InspectionReportAdapter binds them and keeps
 * the current image count in the container's tag.
 */
package com.fenbetor.easydm.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.easydm.R;

class ReportViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout timeLayout;
    TextView timeText;
    LinearLayout imageContainer;
    /**
     * Four slots are fixed, so InspectionReportAdapter shows only the first four images of a
     * report.
     */
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    public ReportViewHolder(View itemView) {
        super(itemView);
        timeLayout = (RelativeLayout) itemView.findViewById(R.id.rlyt_time);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        imageContainer = (LinearLayout) itemView.findViewById(R.id.llyt_iv);
        image1 = (ImageView) itemView.findViewById(R.id.iv1);
        image2 = (ImageView) itemView.findViewById(R.id.iv2);
        image3 = (ImageView) itemView.findViewById(R.id.iv3);
        image4 = (ImageView) itemView.findViewById(R.id.iv4);
    }
}
