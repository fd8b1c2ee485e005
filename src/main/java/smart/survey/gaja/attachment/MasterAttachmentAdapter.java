package smart.survey.gaja.attachment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import smart.survey.gaja.R;

/**
 * One tile an attachment, showing its type; a tap opens its editor.
 */
public class MasterAttachmentAdapter extends RecyclerView.Adapter<MasterAttachmentAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<Attachment> attachments;
    private final AttachmentClick attachmentClick;

    public MasterAttachmentAdapter(Context context, ArrayList<Attachment> attachments, AttachmentClick attachmentClick) {
        this.context = context;
        this.attachments = attachments;
        this.attachmentClick = attachmentClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The public type field, shown as stored.
        holder.type.setText(attachments.get(position).type);
        holder.type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position at click time, -1 while the tile is being removed.
                attachmentClick.onAttachmentClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public void notifyData(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
        notifyDataSetChanged();
    }

    /**
     * Rebinds just this position; when tiles are added or removed, notifyData is needed instead.
     */
    public void notifyDataItem(ArrayList<Attachment> attachments, int position) {
        this.attachments = attachments;
        notifyItemChanged(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView type;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_attachment must itself be a TextView, or this cast throws.
            type = (TextView) itemView;
        }
    }
}
