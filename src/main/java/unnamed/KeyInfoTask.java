package unnamed;

/**
 * Runs the selected command in the background.
 */
class KeyInfoTask extends ThreadLight {

	/// owning menu
	final KeyBindingsMenu owner;
	final MenuAction entry;

	///
	KeyInfoTask(KeyBindingsMenu owner, String name, MenuAction entry){
		super(name);
		this.owner = owner;
		this.entry = entry;
	}

	/**
	 * Executes the command.
	 */
	@Override
	public void doWork() {

		// Runs the command with a null argument on this task's thread.
		entry.execute(null);

	}

}
