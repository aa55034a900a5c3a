/*
 * Edits a list of family members in place, giving each member a row with name, surname, profession
 * and relation inputs. A footer row after the last member lets the user add another. getItemCount
 * adds one to the list size and getItemViewType puts the footer at index size, so positions 0 to
 * size-1 map straight to members. Each bind copies the member's values into the inputs, then
 * attaches watchers and a spinner listener that write later edits back into that same Family
 * object. Delete and Add taps go to the onFamilyClicked listener, and getFamilyArray returns the
 * same list with every edit in it.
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
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.FooterView;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.Family;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller: the watchers change its members' fields, and getFamilyArray returns
     * this same reference.
     */
    private ArrayList<Family> familylist;
    private LayoutInflater inflater;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private onFamilyClicked listener;
    private UILApplication application;

    public FamilyAdapter(Context context, ArrayList<Family> familylist)
    {
        this.context = context;
        this.familylist = familylist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast fails at construction unless the app's application class is UILApplication.
        application = (UILApplication)context.getApplicationContext();
    }

    /**
     * Callback on family adapter clicked
     * @param listener
     */
    public void setonFamilyClicked(onFamilyClicked listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // Only the extra last position gets the footer layout; every other position gets a member
        // row.
        if(viewType==TYPE_FOOTER)
        {
            View view = inflater.inflate(R.layout.list_footer,viewGroup,false);
            return new FooterView(view);
        }
        View view = inflater.inflate(R.layout.list_family,viewGroup,false);
        return new FamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position)
    {
        if(viewHolder instanceof FamilyHolder)
        {
            // The number labels come from the application and are read by member position, so that
            // list must have at least as many entries as the family list.
            final ArrayList<String> numbers = application.getNumbers();
            final FamilyHolder familyHolder = (FamilyHolder)viewHolder;
            // A recycled row still carries the watchers of the member it showed before. They go
            // first, or the setText calls below would write this member's text into that one.
            familyHolder.edt_name.removeTextChangedListener(familyHolder.nameWatcher);
            familyHolder.edt_surname.removeTextChangedListener(familyHolder.surnameWatcher);
            familyHolder.edt_profession.removeTextChangedListener(familyHolder.professionWatcher);
            familyHolder.edt_name.setText(familylist.get(position).name);
            // The label is the numbers entry at the same index with " Member" appended.
            familyHolder.txt_numbertitle.setText(numbers.get(position)+" Member");
            familyHolder.edt_surname.setText(familylist.get(position).sur_name);
            // The profession input is filled from and saved to the member's business field.
            familyHolder.edt_profession.setText(familylist.get(position).business);

            // Relation names are read from resources on every bind so the stored relation text can
            // be mapped to a spinner index.
            final String[] list = context.getResources().getStringArray(R.array.relation);

            // relation must be non-null; an empty string means no choice has been made yet and
            // selects index 0.
            if(!familylist.get(position).relation.equals(""))
            {
                List<String> relationarray = new ArrayList<String>(Arrays.asList(list));
                // indexOf returns -1 when the stored text is not in the array, and that value is
                // passed to setSelection unchanged.
                int selectpos = relationarray.indexOf(familylist.get(position).relation);
                familyHolder.sp_relation.setSelection(selectpos);
            }
            else
            {
                familyHolder.sp_relation.setSelection(0);
            }


            // Watchers are attached only after the setText calls above, so filling the fields does
            // not write back into the model. Keeping each watcher in the holder lets the next bind
            // remove it.
            familyHolder.edt_name.addTextChangedListener(familyHolder.nameWatcher = new TextWatcher() {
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
                    // Each edit replaces the whole field with the current text, so clearing the
                    // input stores an empty string.
                    familylist.get(position).name = editable.toString();
                }
            });
            familyHolder.edt_surname.addTextChangedListener(familyHolder.surnameWatcher = new TextWatcher() {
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
                    familylist.get(position).sur_name = editable.toString();
                }
            });
            familyHolder.edt_profession.addTextChangedListener(familyHolder.professionWatcher = new TextWatcher() {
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
                    familylist.get(position).business = editable.toString();
                }
            });
            familyHolder.sp_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Stores the text of the chosen entry, which is the same text the next bind
                    // looks up in the relation array.
                    familylist.get(position).relation = familyHolder.sp_relation.getItemAtPosition(i).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });

            familyHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(listener!=null)
                    {
                        // Reports the position captured at this bind; the adapter itself removes
                        // nothing.
                        listener.familyClicked(position,"Delete");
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
                        // Add always passes 0 as the position, because the footer belongs to no
                        // member.
                        listener.familyClicked(0,"Add");
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        // The extra slot is the footer, so an empty family list still shows one row.
        return familylist.size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer sits at index size, straight after the last member.
        if(position==familylist.size())
        {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public class FamilyHolder extends RecyclerView.ViewHolder
    {
        private TextView txt_numbertitle;
        private ImageView img_delete;
        private EditText edt_name;
        private EditText edt_surname;
        private EditText edt_profession;
        private MaterialSpinner sp_relation;
        /**
         * The watchers attached at the last bind, kept so the next bind can detach them; they are
         * null before the first bind.
         */
        private TextWatcher nameWatcher, surnameWatcher, professionWatcher;
        public FamilyHolder(@NonNull View itemView)
        {
            super(itemView);
            txt_numbertitle = itemView.findViewById(R.id.txt_numbertitle);
            img_delete = itemView.findViewById(R.id.img_delete);
            edt_name = itemView.findViewById(R.id.edt_name);
            edt_surname = itemView.findViewById(R.id.edt_surname);
            edt_profession = itemView.findViewById(R.id.edt_profession);
            sp_relation= itemView.findViewById(R.id.sp_relation);
        }
    }

    /**
     * Family item click callback
     */
    public interface onFamilyClicked
    {
        /**
         * familyClicked
         * @param position
         * @param action
         */
        public void familyClicked(int position,String action);
    }

    /**
     * Get family array
     * @return
     */
    public ArrayList<Family> getFamilyArray()
    {
        // Returns the live list rather than a copy, so it already holds every edit typed into the
        // rows.
        return this.familylist;
    }
}
