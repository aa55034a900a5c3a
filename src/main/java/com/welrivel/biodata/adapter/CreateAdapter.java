/*
 * Lists the options held in a list of Create entries, and each row shows the entry's image
 * resource and title on a card. Tapping a card passes that row's position to the listener set by
 * setonOptionClickListener, and nothing happens while no listener is set.
 */
package com.welrivel.biodata.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.model.Create;

import java.util.ArrayList;

public class CreateAdapter extends RecyclerView.Adapter<CreateAdapter.CreateHolder>
{
    /**
     * Read on every bind and count; the adapter never changes it.
     */
    private ArrayList<Create> optionlist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setonOptionClickListener is called.
     */
    private onOptionClickListener listener;

    public CreateAdapter(Context context, ArrayList<Create> optionlist)
    {
        this.optionlist = optionlist;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Call back on option clicked
     * @param listener
     */
    public void setonOptionClickListener(onOptionClickListener listener)
    {
        this.listener = listener;
    }
    @NonNull
    @Override
    public CreateHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View view = inflater.inflate(R.layout.list_create,viewGroup,false);
        return new CreateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CreateHolder createHolder, final int position)
    {
        // resources must be a valid drawable resource id, because setImageResource loads it
        // directly.
        createHolder.img_holder.setImageResource(optionlist.get(position).resources);
        createHolder.txt_header.setText(optionlist.get(position).title);
        // The click is taken on the card, and it reports the position captured at this bind.
        createHolder.view_foreground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)
                {
                    listener.onOptionClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // There is one row per option with no header or footer, so a position is an index into the
        // list passed to the constructor.
        return optionlist.size();
    }

    public class CreateHolder extends RecyclerView.ViewHolder
    {
        private ImageView img_holder;
        private TextView txt_header;
        private CardView view_foreground;
        public CreateHolder(@NonNull View itemView)
        {
            super(itemView);
            img_holder = itemView.findViewById(R.id.img_holder);
            txt_header = itemView.findViewById(R.id.txt_header);
            view_foreground = itemView.findViewById(R.id.view_foreground);
        }
    }

    /**
     * Implement option clicked interface
     */
    public interface onOptionClickListener
    {
        /**
         * onOptionClick
         * @param position
         */
        void onOptionClick(int position);
    }
}
