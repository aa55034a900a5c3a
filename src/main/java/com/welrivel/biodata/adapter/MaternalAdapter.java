/*
 * Edits a list of maternal relatives in place, giving each one a row with name, surname, city and
 * relation inputs. A footer row after the last relative offers to add another. The item count is
 * the list size plus one, and the footer takes the last index, so every earlier position is a
 * direct index into the list. Binding copies a relative's values into the row and then attaches
 * listeners that store later edits straight back into that Maternal object. Delete and Add taps go
 * to the onMaternalClicked listener, and getMaternal returns the edited list itself.
 */
package com.welrivel.biodata.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.FooterView;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.Maternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaternalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller: row edits change its elements' fields, and getMaternal hands back
     * this same reference.
     */
    private ArrayList<Maternal> maternal;
    private LayoutInflater inflater;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private onMaternalClicked listener;
    private UILApplication application;

    public MaternalAdapter(Context context, ArrayList<Maternal> maternal)
    {
        this.context = context;
        this.maternal = maternal;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast fails at construction unless the application class is UILApplication.
        application = (UILApplication)context.getApplicationContext();
    }

    /**
     * Set onMaternalClicked
     * @param listener
     */
    public void setonMaternalClicked(onMaternalClicked listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // The footer layout is used only for the one extra position; every other position gets a
        // relative's row.
        if(viewType==TYPE_FOOTER)
        {
            View view = inflater.inflate(R.layout.list_footer,viewGroup,false);
            return new FooterView(view);
        }
        // Relative rows reuse the list_paternal layout and must contain every id that
        // MAternalHolder looks up.
        View view = inflater.inflate(R.layout.list_paternal,viewGroup,false);
        return new MAternalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position)
    {
        if(viewHolder instanceof MAternalHolder)
        {
            // The label list comes from the application and is indexed by row position, so it
            // needs at least as many entries as the maternal list.
            final ArrayList<String> numbers = application.getNumbers();
            final MAternalHolder maternalHolder = (MAternalHolder)viewHolder;
            // A recycled row still carries the watchers of the member it showed before. They go
            // first, or the setText calls below would write this member's text into that one.
            maternalHolder.edt_name.removeTextChangedListener(maternalHolder.nameWatcher);
            maternalHolder.edt_surname.removeTextChangedListener(maternalHolder.surnameWatcher);
            maternalHolder.edt_city.removeTextChangedListener(maternalHolder.cityWatcher);
            maternalHolder.edt_name.setText(maternal.get(position).name);
            // Shows the label at the same index followed by " Member".
            maternalHolder.txt_numbertitle.setText(numbers.get(position)+" Member");
            maternalHolder.edt_surname.setText(maternal.get(position).sur_name);
            // The city input shows and saves the relative's business field.
            maternalHolder.edt_city.setText(maternal.get(position).business);

            // The relation names are loaded on each bind to turn the stored relation text back
            // into a spinner index.
            String[] list = context.getResources().getStringArray(R.array.relation);

            // relation must not be null; an empty value means nothing has been chosen yet, and
            // index 0 is selected.
            if(!maternal.get(position).relation.equals(""))
            {
                List<String> relationarray = new ArrayList<String>(Arrays.asList(list));
                // A relation text missing from the array gives -1 here, and that value goes to
                // setSelection unchanged.
                int selectpos = relationarray.indexOf(maternal.get(position).relation);
                maternalHolder.sp_relation.setSelection(selectpos);
            }
            else
            {
                maternalHolder.sp_relation.setSelection(0);
            }

            // Attaching the watchers after the setText calls keeps those calls from writing into
            // the model, and storing them in the holder lets the next bind detach them.
            maternalHolder.edt_name.addTextChangedListener(maternalHolder.nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // The field takes the full current text on every change, so an emptied input
                    // leaves an empty string.
                    maternal.get(position).name = editable.toString();
                }
            });
            maternalHolder.edt_surname.addTextChangedListener(maternalHolder.surnameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    maternal.get(position).sur_name = editable.toString();
                }
            });
            maternalHolder.edt_city.addTextChangedListener(maternalHolder.cityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // City text is saved into business, the same field the bind above reads it
                    // from.
                    maternal.get(position).business = editable.toString();
                }
            });

            maternalHolder.sp_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Saves the selected entry's text, which the next bind searches for in the
                    // relation array.
                    maternal.get(position).relation = maternalHolder.sp_relation.getItemAtPosition(i).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });

            maternalHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(listener!=null)
                    {
                        // Passes the position captured at this bind; removing the entry is left to
                        // the listener.
                        listener.maternalClicked(position, "Delete");
                    }
                }
            });
        }
        else
        {
            ((FooterView)viewHolder).txt_addmember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(listener!=null)
                    {
                        // The footer is tied to no relative, so Add always reports position 0.
                        listener.maternalClicked(0,"Add");
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        // Adds one slot for the footer, so even an empty list shows the add row.
        return maternal.size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer's index equals the list size, one past the last relative.
        if(position==maternal.size())
        {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }
    public class MAternalHolder extends RecyclerView.ViewHolder
    {
        private TextView txt_numbertitle;
        private ImageView img_delete;
        private EditText edt_name;
        private EditText edt_surname;
        private EditText edt_city;
        private Spinner sp_relation;
        /**
         * Watchers from the most recent bind, held so the next bind can remove them; they are null
         * before the first bind.
         */
        private TextWatcher nameWatcher, surnameWatcher, cityWatcher;
        public MAternalHolder(@NonNull View itemView)
        {
            super(itemView);
            txt_numbertitle = itemView.findViewById(R.id.txt_numbertitle);
            img_delete = itemView.findViewById(R.id.img_delete);
            edt_name = itemView.findViewById(R.id.edt_name);
            edt_surname = itemView.findViewById(R.id.edt_surname);
            edt_city = itemView.findViewById(R.id.edt_city);
            sp_relation = itemView.findViewById(R.id.sp_relation);
        }
    }

    /**
     * onMaternalClicked
     */
    public interface onMaternalClicked
    {
        /**
         * maternalClicked
         * @param position
         * @param action
         */
        void maternalClicked(int position, String action);
    }

    /**
     * Get arraylist
     * @return
     */
    public ArrayList<Maternal> getMaternal()
    {
        // Returns the adapter's own list, not a copy, with all edits made in the rows.
        return maternal;
    }
}
