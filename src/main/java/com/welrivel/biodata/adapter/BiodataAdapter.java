/*
 * Shows biodata entries in a RecyclerView and picks each row's layout from the entry's type.
 * Entries whose type is "Footer" get the list_biodata row with name, email, photo and an arrow
 * button. All other entries get a list_section row showing the entry's header text.
 * getItemViewType decides the type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it by checking which holder class it received. Tapping a row's arrow
 * opens a five-item popup through showDropDown, which passes the chosen item's title and the row
 * position to the listener set by setonBiodataClicked.
 */
package com.welrivel.biodata.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.model.Biodata;
import com.welrivel.biodata.popup.ActionItem;
import com.welrivel.biodata.popup.QuickAction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BiodataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Backing list shared with the caller; the adapter reads it on every bind and count but never
     * changes it.
     */
    private ArrayList<Biodata> biodatalist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setonBiodataClicked is called, and menu choices are dropped while it is
     * null.
     */
    private onBiodataClicked listener;
    /**
     * View type for section rows; getItemViewType returns it for every entry whose type is not
     * "Footer".
     */
    private static final int HEADER=1;
    /**
     * View type for biodata rows, chosen only when an entry's type equals "Footer".
     */
    private static final int FOOTER=2;
    /**
     * One options object shared by every photo load, so each image may be cached in memory and on
     * disk.
     */
    private DisplayImageOptions displayImageOptions;

    public BiodataAdapter (Context context, ArrayList<Biodata> biodatalist)
    {
        this.context = context;
        this.biodatalist = biodatalist;
        // The inflater is fetched once here and reused for every row the adapter creates.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // Any type other than HEADER gets the biodata row layout, and in this adapter that other
        // type is FOOTER.
        if(viewType==HEADER)
        {
            View view = inflater.inflate(R.layout.list_section,viewGroup,false);
            return new HeaderViewHolder(view);
        }
        else
        {
            View view = inflater.inflate(R.layout.list_biodata,viewGroup,false);
            return new BioViewHolder(view);
        }
    }

    /**
     * Call back on Biodata list item clicked
     * @param listener
     */
    public void setonBiodataClicked(onBiodataClicked listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position)
    {
        // Picks the binding by holder class rather than by view type; the two agree because
        // onCreateViewHolder builds a HeaderViewHolder only for HEADER.
        if(viewHolder instanceof HeaderViewHolder)
        {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
            headerViewHolder.txt_section.setText(biodatalist.get(position).getHeader());
        }
        else
        {
            BioViewHolder bioViewHolder = (BioViewHolder)viewHolder;
            bioViewHolder.txt_bioemail.setText(biodatalist.get(position).email);
            bioViewHolder.txt_bioname.setText(biodatalist.get(position).title);
            // The ImageLoader singleton must be initialised before the first bind; it loads the
            // uimage URI into the circular view.
            ImageLoader.getInstance().displayImage(biodatalist.get(position).uimage, bioViewHolder.img_user, displayImageOptions);
            // The listener captures the position at bind time, so it reports the row index as it
            // stood when the row was last bound.
            bioViewHolder.img_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    showDropDown(view, position);
                }
            });
        }
    }

    /**
     * Adapter count
     * @return
     */
    @Override
    public int getItemCount()
    {
        return biodatalist.size();
    }

    /**
     * View type
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position)
    {
        // The entry's type must be non-null, and the comparison is case-sensitive, so a type of
        // "footer" still gives a section row.
        if(biodatalist.get(position).getType().equals("Footer"))
        {
            return FOOTER;
        }
        return HEADER;
    }

    public class BioViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_bioname;
        private CircleImageView img_user;
        private TextView txt_bioemail;
        private AppCompatImageView img_arrow;
        public BioViewHolder(@NonNull View itemView)
        {
            super(itemView);
            img_user = itemView.findViewById(R.id.img_user);
            txt_bioname = itemView.findViewById(R.id.txt_bioname);
            txt_bioemail = itemView.findViewById(R.id.txt_bioemail);
            img_arrow = itemView.findViewById(R.id.img_arrow);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txt_section;
        public HeaderViewHolder(@NonNull View itemView)
        {
            super(itemView);
            txt_section = itemView.findViewById(R.id.txt_section);
        }
    }

    /**
     * Receives the row position and the title of the chosen menu item, for example "Edit" or
     * "Share".
     */
    public interface onBiodataClicked
    {
        void bioDataClicked(int position,String action);
    }

    /**
     * Show the action dropdown for a list item
     * @param view
     */
    public void showDropDown(View view, final int position)
    {
        // These calls set defaults on the QuickAction class itself before this popup is built.
        QuickAction.setDefaultColor(Color.parseColor("#FFFBF5"));
        QuickAction.setDefaultTextColor(Color.parseColor("#424242"));
        //setup the actions to be displayed in quick menu
        ActionItem editItem = new ActionItem(1,"Edit",R.drawable.ic_edit);
        ActionItem viewItem = new ActionItem(2,"View", R.drawable.ic_remove);
        ActionItem deleteItem = new ActionItem(3,"Delete", R.drawable.ic_delete_black);
        ActionItem downloadItem = new ActionItem(4,"Download", R.drawable.ic_download);
        ActionItem shareItem = new ActionItem(5,"Share", R.drawable.ic_sharemenu);

        // A new popup is built on each tap and laid out vertically, with items shown in the order
        // they are added below.
        final QuickAction action = new QuickAction(context, LinearLayout.VERTICAL);
        action.setColorRes(R.color.white);
        action.setTextColorRes(R.color.menucolor);
        action.setDividerColor(R.color.white);
        action.addActionItem(editItem);
        action.addActionItem(viewItem);
        action.addActionItem(deleteItem);
        action.addActionItem(downloadItem);
        action.addActionItem(shareItem);
        action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
        {
            @Override
            public void onItemClick(ActionItem clickedItem)
            {
                if(listener!=null)
                {
                    // The listener gets the title string rather than the numeric item id, so it
                    // must compare against the exact titles set above.
                    listener.bioDataClicked(position,clickedItem.getTitle());
                }
            }
        });
        action.show(view);
    }
}
