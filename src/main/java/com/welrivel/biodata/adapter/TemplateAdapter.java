package com.welrivel.biodata.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.model.BTemplate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of templates, each its preview image and name. Tapping a cell selects it and reports
 * "select"; the cell's view icon reports "view". Nothing is selected (-1) until the first tap.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {
    private ArrayList<BTemplate> templatelist;
    private Context context;
    private LayoutInflater inflater;
    private onTemplateClicked listener;
    private int mSelectedItem = -1;

    public TemplateAdapter(Context context, ArrayList<BTemplate> templatelist) {
        this.context = context;
        this.templatelist = templatelist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setonTemplateClicked(onTemplateClicked listener) {
        this.listener = listener;
    }

    public int getmSelectedItem() {
        return mSelectedItem;
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TemplateHolder(inflater.inflate(R.layout.list_template, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(templatelist.get(position).image, holder.img_template);
        holder.txt_template.setText(templatelist.get(position).templet);
        holder.itemView.setBackgroundColor(position == mSelectedItem
                ? ContextCompat.getColor(context, R.color.selected) : ContextCompat.getColor(context, R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedItem = position;
                if (listener != null) {
                    listener.templateClicked(position, "select");
                }
            }
        });
        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.templateClicked(position, "view");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return templatelist.size();
    }

    public class TemplateHolder extends RecyclerView.ViewHolder {
        private ImageView img_template, img_view;
        private TextView txt_template;

        public TemplateHolder(@NonNull View itemView) {
            super(itemView);
            img_template = itemView.findViewById(R.id.img_template);
            img_view = itemView.findViewById(R.id.img_view);
            txt_template = itemView.findViewById(R.id.txt_template);
        }
    }

    public interface onTemplateClicked {
        void templateClicked(int position, String action);
    }
}
