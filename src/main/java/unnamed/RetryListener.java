package unnamed;

/**
 * Closes the form on either answer and restarts the task only on retry.
 */
class RetryListener implements CommandListener {
	final TourLoadTask loadTask;
	final ActionTask retryTask;

	RetryListener(TourLoadTask loadTourTask, ActionTask tourLoadTask) {
		this.loadTask = loadTourTask;
		this.retryTask = tourLoadTask;
	}

	@Override
	public void onCommand(Command cmd, Displayable screen) {
		this.loadTask.form.hide();
		if (cmd == Dialogs.retry)
			BackgroundExecutor.execute(retryTask);
	}
}
