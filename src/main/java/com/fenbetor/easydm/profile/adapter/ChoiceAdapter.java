/*
 * Backs a single-choice list dialog: each row shows an item's text and a radio button, and tapping
 * a row marks it as the only checked position, posts the chosen item on the default EventBus as a
 * SINGLE_CHOOSE event and closes the hosting DialogChooseActivity. Items may be Maps or other
 * objects; text and value come from the "text" and "value" keys, or for other objects from fields
 * of those names via ReflectUtils. checkedStates holds one Boolean per position, built in the
 * constructor and read by getView to restore each row's radio state.
 */
package com.fenbetor.easydm.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbetor.android.utils.ReflectUtils;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.profile.DialogChooseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Keyed by position 0 to size-1; every key is filled in the constructor, so get returns a
     * value for each valid position while items keeps its size.
     */
    private HashMap<Integer,Boolean> checkedStates;
    private List items;
    private DialogChooseActivity context;
    private String lastValue;
    private int clickedPosition;
    private String selectValue;

    public ChoiceAdapter(List data,DialogChooseActivity context,String selectvalue){
        this.context = context;
        this.items = data;
        this.selectValue = selectvalue;
        this.inflater = LayoutInflater.from(context);
        this.checkedStates = new HashMap<>();
        initCheckedStates();
        // Every item whose value equals selectvalue is pre-checked. Example: three items with
        // values a, b, c and selectvalue b give {0:false, 1:true, 2:false}; null leaves all
        // unchecked.
        if(selectvalue != null){
            for (int i = 0; i < data.size(); i++) {
                if(selectvalue.equals(getValue(getItem(i)))){
                    getCheckedStates().put(i,true);
                }
            }
        }
    }

    private void initCheckedStates(){//初始化选中状态
        for (int i = 0; i < items.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    public String getValue(Object item) {
        try {
            if(item instanceof Map) {
                return ((String) ((Map) item).get("value"));
            }else {
                // Non-Map values are stored in lastValue before being returned; if reading throws,
                // the value left from an earlier call is returned instead.
                lastValue = (String) ReflectUtils.getFieldValue(item, "value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastValue;
    }

    public String getText(Object item){
        String text = null;
        try {
            if(item instanceof Map) {
                text = (String) ((Map) item).get("text");
            }else {
                text = (String) ReflectUtils.getFieldValue(item, "text");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are inflated once and their child views cached in a ViewHolder tag, which recycled
        // rows reuse.
        if(view == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dialog_listview, null);
            holder.layout = (LinearLayout) view.findViewById(R.id.llyt_select_item);
            holder.text = (TextView) view.findViewById(R.id.list_item_text);
            holder.radioButton = (RadioButton) view.findViewById(R.id.rdbt_select_state);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // recycled rows must carry the position they currently show
        holder.radioButton.setTag(position);
        holder.text.setText(getText(getItem(position)));
        holder.radioButton.setChecked(getCheckedStates().get(position));
        // A new listener is set on every bind, and it reads the position from the radio button's
        // tag at click time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.rdbt_select_state);
                clickedPosition = Integer.parseInt(radioButton.getTag().toString());
                Object selectdata = items.get(clickedPosition);
                // If the tapped row is already checked nothing changes; otherwise it is checked
                // and every other true entry cleared. Example: {1:true} and a tap on row 2 give
                // {1:false, 2:true}.
                if (!getCheckedStates().get(clickedPosition)) {
                    checkedStates.put(clickedPosition, true);
                    radioButton.setChecked(true);
                    for (int i = 0; i < checkedStates.size(); i++) {
                        boolean isStateOn = checkedStates.get(i);
                        if (isStateOn) {
                            if (i != clickedPosition) {
                                checkedStates.put(i, false);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
                BusEvent event = new BusEvent<>();
                event.setData(selectdata);
                event.setType("SINGLE_CHOOSE");
                // The event is posted whether or not the state changed, so picking the already
                // selected item still reports it before the dialog closes.
                EventBus.getDefault().post(event);
                context.finish();
            }
        });
        return view;
    }

    public HashMap<Integer,Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static class ViewHolder {
        public RadioButton radioButton;
        public LinearLayout layout;
        public TextView text;
    }
}
