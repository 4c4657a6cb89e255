/*
 * Binds question-and-answer pairs to cells of a RecyclerView, one QuestionAnswer per position.
 * onCreateViewHolder inflates a cell, and ViewHolder looks up its child views once.
 * onBindViewHolder then fills in the question, the answer, the position tag and the divider for
 * the given position.
 */
package com.galrenor.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.library.R;
import com.galrenor.library.model.QuestionAnswer;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.List;

class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {

    List<QuestionAnswer> questions;

    public RecycleViewAdapter(List<QuestionAnswer> questions) {
        this.questions = questions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_datalookup_options_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuestionAnswer qa = questions.get(position);
        // Holders are marked non-recyclable, so a view bound at the last position, whose divider
        // is hidden below, is not handed to another position.
        holder.setIsRecyclable(false);

        // Both text views are null-checked because findViewById gives null when the layout lacks
        // the id; when hasValue rejects the question, its text is left untouched.
        if(holder.txtQuestion != null && GalreNorUtil.hasValue(qa.getQuestion()))
            holder.txtQuestion.setText(GalreNorUtil.replacePlaceholdersHtml(qa.getQuestion()));

        if(holder.txtAnswer != null)
            holder.txtAnswer.setText(qa.getAnswer());

        // The cell's tag holds its position so code reading the tag can find the matching item.
        holder.llDialogRVCell.setTag(position);

        if (position == questions.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llDialogRVCell;
        TextView txtQuestion;
        TextView txtAnswer;
        View divider, view;

        public ViewHolder(View itemView) {
            super(itemView);
            llDialogRVCell = itemView.findViewById(R.id.llDialogRVCell);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtAnswer = itemView.findViewById(R.id.txtAnswer);
            divider = itemView.findViewById(R.id.divider);
            view = itemView;
        }
    }
}
