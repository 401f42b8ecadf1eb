package uk.calnotra.android;

public class MiniCron extends ObservableAsyncTask<Void, Void, Void>
{
    private long callbackTime;
    
    public MiniCron(final AsyncTaskObserver<Void, Void> observer, final long callbackTime)
    {
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // Completes at once with a null result, which onPostExecute passes on.
        return null;
    }
}
