/*
 * Sets the selected flag of every given Selecting item to one value in the background. After each
 * item and at the end, it calls one of four abstract hooks, chosen by that value, and then
 * refreshes the adapter.
 */
package com.zalsator.android.encryptra.task;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.zalsator.android.obj.Selecting;

public abstract class ItemsSelectionTask
        extends AsyncTask<Selecting, Void, Void> {

    protected boolean selected;
    protected ArrayAdapter adapter;

    public ItemsSelectionTask(final ArrayAdapter adapter, final boolean selected) {
        super();

        this.adapter = adapter;
        this.selected = selected;
    }

    @Override
    protected Void doInBackground(final Selecting... params) {
        // Each item gets the current value of the flag and is followed by one progress update, so
        // the adapter refreshes as items change.
        for(final Selecting f : params){
            f.setSelected(this.isSelected());
            this.publishProgress((Void) null);
        }
        return null;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);

        // Exceptions thrown by the hooks are swallowed, so notifyDataSetChanged below still runs.
        try{
            if(this.isSelected()){
                this.doWhenSelectedOnPostExecute();
            }else{
                this.doWhenNotSelectedOnPostExecute();
            }
        }catch(final Exception e){
            // [currently] do nothing
        }

        this.adapter.notifyDataSetChanged();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void onProgressUpdate(final Void... values) {
        super.onProgressUpdate(values);

        try{
            if(this.isSelected()){
                this.doWhenSelectedOnProgressUpdate();
            }else{
                this.doWhenNotSelectedOnProgressUpdate();
            }
        }catch(final Exception e){
            // [currently] do nothing
        }

        // Refreshes after every item, not only at the end.
        this.adapter.notifyDataSetChanged();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    protected abstract void doWhenSelectedOnPostExecute();
    protected abstract void doWhenNotSelectedOnPostExecute();

    protected abstract void doWhenSelectedOnProgressUpdate();
    protected abstract void doWhenNotSelectedOnProgressUpdate();

}
