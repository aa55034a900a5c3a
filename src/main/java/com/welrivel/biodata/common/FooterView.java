package com.welrivel.biodata.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrivel.biodata.R;

/**
 * The "add member" row at the end of the family, paternal and maternal lists.
 */
public class FooterView extends RecyclerView.ViewHolder {
    public TextView txt_addmember;

    public FooterView(@NonNull View itemView) {
        super(itemView);
        txt_addmember = itemView.findViewById(R.id.txt_addmember);
    }
}
