/*
 * Binds a list of answer models to rows inflated from item_question, putting each model's answer
 * text into the row's tvAnswer view. The list is held by reference, so the row count and binding
 * follow whatever the caller puts in it. A click listener must be set before any row is tapped,
 * because each holder's click handler calls it with the row view and the holder's adapter
 * position.
 */
package com.brivelin.ngha.myvisit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each answer of a survey step in item_question. A tap hands the row's view and position
 * to the listener, so the position indexes the same list.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.ViewHolder> {

    private final ArrayList<AnswersModel> mAnswersModels;
    private OnItemClickListener listener;

    public AnswersAdapter(ArrayList<AnswersModel> answersModels) {
        this.mAnswersModels = answersModels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvAnswer.setText(mAnswersModels.get(position).getAnswer());
    }

    @Override
    public int getItemCount() {
        return mAnswersModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAnswer;

        ViewHolder(View itemView) {
            super(itemView);
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
            // The listener field is read at tap time rather than when the holder is created, so
            // setting it after rows exist still takes effect. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) while a row is being removed.
            itemView.setOnClickListener(view -> listener.onClick(view, getAdapterPosition()));
        }
    }
}
