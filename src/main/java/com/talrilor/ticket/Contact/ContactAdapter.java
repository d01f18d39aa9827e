/*
 * Feeds a RecyclerView with contact methods, each drawn as a call row or an SMS row with its own
 * layout. Taps go back to the ContactActionListener with the entry's number. The holder's isCall
 * flag decides which listener method is called.
 */
package com.talrilor.ticket.Contact;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cache.contacts.ContactMethod;

import com.bazargah.app.android.R;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    public interface ContactActionListener{
        void onSmsClicked(String number);
        void onCallClicked(String number);
    }

    private ContactActionListener listener;
    private List<ContactMethod> contacts;

    public ContactAdapter(List<ContactMethod> contacts,ContactActionListener listener) {
        this.listener = listener;
        this.contacts = contacts;
    }


    @Override
    public int getItemCount() {
        return this.contacts.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            // The holder caches the row's kind and position here, and its click handler reads both
            // later. Any exception during binding is swallowed.
            holder.isCall = contacts.get(position).isCall();
            holder.position =position;
        }catch (Exception e){
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a call row and type 1 an SMS row. onCreateViewHolder picks the layout from
        // this value, so the two methods must agree.
        if(contacts.get(position).isCall()){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_contact_call_item, parent, false);

            return new ViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_contact_sms_item, parent, false);

            return new ViewHolder(itemView);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on bind from the entry's isCall; true sends taps to onCallClicked, false to
         * onSmsClicked.
         */
        public boolean isCall;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The number comes from the same list entry in both cases; only the listener method
            // differs.
            if(isCall){

                listener.onCallClicked(contacts.get(position).getNumber());
            }else{

                listener.onSmsClicked(contacts.get(position).getNumber());
            }
        }
    }

}
