package smart.survey.gaja.attachment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import smart.survey.gaja.R;
import smart.survey.gaja.app.GlideApp;

/**
 * The files of an attachment. Tile 0 is the "add" tile (the placeholder at index 0 of the list);
 * every other tile shows its file and a delete control.
 */
public class AttachmentBaseAdapter extends RecyclerView.Adapter<AttachmentBaseAdapter.ViewHolder> {

    private final Context context;
    /**
     * Index 0 holds the placeholder behind the add tile; its url is never loaded.
     */
    private ArrayList<? extends Base> bases;
    private final BaseClick baseClick;
    int addIcon = R.drawable.new_file;

    public AttachmentBaseAdapter(Context context, ArrayList<? extends Base> bases, BaseClick baseClick) {
        this.context = context;
        this.bases = bases;
        this.baseClick = baseClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_base, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Tile 0 is the add tile by position alone. Without the placeholder at index 0, the first
        // file would sit behind the add icon.
        if (position == 0) {
            // A recycled tile may still have a file loading into it; that load is dropped.
            GlideApp.with(context).clear(holder.image);
            holder.image.setImageResource(addIcon);
            // The add tile can't be deleted.
            holder.delete.setVisibility(View.GONE);
        } else {
            // Glide replaces any earlier load into this recycled view; the file icon shows while
            // loading.
            GlideApp.with(context).load(bases.get(position).getUrl()).placeholder(R.drawable.file).into(holder.image);
            holder.delete.setVisibility(View.VISIBLE);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position at click time, not at bind time, so moved tiles report where they
                // are now. It is -1 (NO_POSITION) while a tile is being removed.
                baseClick.onBaseClick(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseClick.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bases.size();
    }

    public void notifyData(ArrayList<? extends Base> bases) {
        this.bases = bases;
        notifyDataSetChanged();
    }

    /**
     * Called with a position past the end when a file has been appended, so the whole list is
     * shown again.
     */
    public void notifyDataItem(ArrayList<? extends Base> bases, int position) {
        // position goes unused; the whole list is bound again.
        notifyData(bases);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
