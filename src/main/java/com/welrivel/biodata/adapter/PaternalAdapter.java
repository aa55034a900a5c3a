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
import com.welrivel.biodata.model.Paternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An editable list of paternal members plus one "add member" footer. Typing writes directly into
 * the Paternal objects of the list given to the constructor, and getPaternal returns that same
 * list.
 */
public class PaternalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Paternal> paternal;
    private LayoutInflater inflater;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private onPaternalClicked listener;
    private UILApplication application;

    public PaternalAdapter(Context context, ArrayList<Paternal> paternal)
    {
        this.context = context;
        this.paternal = paternal;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = (UILApplication)context.getApplicationContext();
    }

    /**
     * Set onPaternalClicked
     * @param listener
     */
    public void setonPaternalClicked(onPaternalClicked listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        if(viewType==TYPE_FOOTER)
        {
            View view = inflater.inflate(R.layout.list_footer,viewGroup,false);
            return new FooterView(view);
        }
        View view = inflater.inflate(R.layout.list_paternal,viewGroup,false);
        return new PaternalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position)
    {
        if(viewHolder instanceof PaternalHolder)
        {
            final ArrayList<String> numbers = application.getNumbers();
            final PaternalHolder paternalHolder = (PaternalHolder)viewHolder;
            // A recycled row still carries the watchers of the member it showed before. They go
            // first, or the setText calls below would write this member's text into that one.
            paternalHolder.edt_name.removeTextChangedListener(paternalHolder.nameWatcher);
            paternalHolder.edt_surname.removeTextChangedListener(paternalHolder.surnameWatcher);
            paternalHolder.edt_city.removeTextChangedListener(paternalHolder.cityWatcher);
            paternalHolder.edt_name.setText(paternal.get(position).name);
            paternalHolder.txt_numbertitle.setText(numbers.get(position)+" Member");
            paternalHolder.edt_surname.setText(paternal.get(position).sur_name);
            paternalHolder.edt_city.setText(paternal.get(position).business);

            String[] list = context.getResources().getStringArray(R.array.relation);

            if(!paternal.get(position).relation.equals(""))
            {
                List<String> relationarray = new ArrayList<String>(Arrays.asList(list));
                int selectpos = relationarray.indexOf(paternal.get(position).relation);
                paternalHolder.sp_relation.setSelection(selectpos);
            }
            else
            {
                paternalHolder.sp_relation.setSelection(0);
            }

            paternalHolder.edt_name.addTextChangedListener(paternalHolder.nameWatcher = new TextWatcher() {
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
                    paternal.get(position).name = editable.toString();
                }
            });
            paternalHolder.edt_surname.addTextChangedListener(paternalHolder.surnameWatcher = new TextWatcher() {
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
                    paternal.get(position).sur_name = editable.toString();
                }
            });
            paternalHolder.edt_city.addTextChangedListener(paternalHolder.cityWatcher = new TextWatcher() {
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
                    paternal.get(position).business = editable.toString();
                }
            });

            paternalHolder.sp_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    paternal.get(position).relation = paternalHolder.sp_relation.getItemAtPosition(i).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });

            paternalHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(listener!=null)
                    {
                        listener.paternalClicked(position, "Delete");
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
                        listener.paternalClicked(0,"Add");
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        return paternal.size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if(position==paternal.size())
        {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }
    public class PaternalHolder extends RecyclerView.ViewHolder
    {
        private TextView txt_numbertitle;
        private ImageView img_delete;
        private EditText edt_name;
        private EditText edt_surname;
        private EditText edt_city;
        private Spinner sp_relation;
        private TextWatcher nameWatcher, surnameWatcher, cityWatcher;
        public PaternalHolder(@NonNull View itemView)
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
     * onPaternalClicked
     */
    public interface onPaternalClicked
    {
        /**
         * paternalClicked
         * @param position
         * @param action
         */
        void paternalClicked(int position, String action);
    }

    /**
     * Get arraylist
     * @return
     */
    public ArrayList<Paternal> getPaternal()
    {
        return paternal;
    }
}
