package unnamed;

public final class LogFactory {
    private static Logger logger = null;

    private LogFactory() {
    }
    
    /**
     * Built once. GlobalProperties is initialised first, without a MIDlet, unless it already is.
     */
    public static final synchronized Logger getLogger() {
	if (logger == null) {
	    if (GlobalProperties.getProperties() == null) {
		GlobalProperties.init(null);
	    }

	    logger = Logger.getInstance();
	    RecordStoreAppender recordStoreAppender = new RecordStoreAppender();
	    recordStoreAppender.setFormatter(new LogFormatter());

	    logger.addAppender(recordStoreAppender);
	    logger.level = Level.DEBUG;
	}

	return logger;
    }
}
