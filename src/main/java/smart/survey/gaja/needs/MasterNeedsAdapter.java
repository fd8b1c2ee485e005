package smart.survey.gaja.needs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import smart.survey.gaja.R;

/**
 * One tile a need, with its name, its count and + / - controls. The tile reports the new quantity
 * and the caller stores it; - never reports less than 0.
 */
public class MasterNeedsAdapter extends RecyclerView.Adapter<MasterNeedsAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<Need> needs;
    private final NeedClick needClick;

    public MasterNeedsAdapter(Context context, ArrayList<Need> needs, NeedClick needClick) {
        this.context = context;
        this.needs = needs;
        this.needClick = needClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_need, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Need need = needs.get(position);
        holder.name.setText(need.getName());
        // count is a String. Kept that way, setText shows it; an int would be taken as a resource
        // id.
        holder.count.setText(need.getCount());
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, since the bound position can be stale after changes.
                int position = holder.getAdapterPosition();
                // count must be decimal digits, or parseInt throws. The tile shows no change
                // itself; the caller stores the quantity and rebinds it.
                needClick.onAddClick(position, Integer.parseInt(needs.get(position).getCount()) + 1);
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Floored at 0: at count "0", minus still reports 0; at "3", it reports 2.
                needClick.onMinusClick(position, Math.max(0, Integer.parseInt(needs.get(position).getCount()) - 1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return needs.size();
    }

    public void notifyData(ArrayList<Need> needs) {
        this.needs = needs;
        notifyDataSetChanged();
    }

    public void notifyDataItem(ArrayList<Need> needs, int position) {
        this.needs = needs;
        notifyItemChanged(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, count, plus, minus;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            plus = itemView.findViewById(R.id.plus);
            minus = itemView.findViewById(R.id.minus);
        }
    }
}
