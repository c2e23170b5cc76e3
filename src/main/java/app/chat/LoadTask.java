/*
 * Worker task that marks its AsyncLoader running, lowers the thread to background priority, then
 * loads from params and returns finishLoad's result.
 */
package app.chat;

class LoadTask extends AsyncLoader.WorkerTask
{
    final AsyncLoader owner;
    
    LoadTask(final AsyncLoader owner) {
        this.owner = owner;
    }
    
    @Override
    public Object call() throws Exception {
        this.owner.isRunning.set(true);
        android.os.Process.setThreadPriority(10);
        return AsyncLoader.finishLoad(this.owner, this.owner.loadData(this.params));
    }
}
