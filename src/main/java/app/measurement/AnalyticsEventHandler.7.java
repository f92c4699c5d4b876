package app.measurement;

import common.Preconditions;

// Measurement service: validates user properties and writes them to the event database.
public final class AnalyticsEventHandler implements Environment {
	
	public PlayStoreCheck batchState;
	public EventDatabase database;
	public int retryCount;
	public AdIdStore adIdProvider;
	public final MeasurementCore appMeasurement;
	public final RemoteConfigStore appContext;
	public final Callbacks.ErrorContext errorReporter = new Callbacks.ErrorContext(8, this);
	public final StateStore stateStore;

	// Validates, normalizes and stores a user property; "_sid" also stores the next session number.
	public final void setUserProperty(UserAttribute property, AppRegistration registration) {
		getTaskExecutor().checkOnWorkerThread();
		checkInitialized();
		if (!hasUserIdentifier(registration)) {
			return;
		}
		if (!registration.measurementEnabled) {
			buildAppMetadata(registration);
			return;
		}
		// A nonzero code rejects the property; the error records the name cut to 24 characters and
		// the full name length, or 0 for a null name.
		int nameError = getUtils().checkUserPropertyName(property.name);
		if (nameError != 0) {
			MeasurementUtils utils = getUtils();
			String name = property.name;
			getConfig();
			String truncatedName = utils.truncate(name, 24, true);
			String propertyName = property.name;
			int nameLength = propertyName != null ? propertyName.length() : 0;
			getUtils().logError(errorReporter, registration.appId, nameError, "_ev", truncatedName, nameLength);
			return;
		}
		int valueError = getUtils().checkUserPropertyValue(property.name, property.getValue());
		if (valueError != 0) {
			MeasurementUtils utils = getUtils();
			String name = property.name;
			getConfig();
			String truncatedName = utils.truncate(name, 24, true);
			Object value = property.getValue();
			// Only string values report a length; other value types report 0.
			int valueLength = value != null && (value instanceof String || value instanceof CharSequence) ? value.toString().length() : 0;
			getUtils().logError(errorReporter, registration.appId, valueError, "_ev", truncatedName, valueLength);
			return;
		}
		Object normalizedValue = getUtils().normalizeUserPropertyValue(property.name, property.getValue());
		// Properties whose value normalizes to null are dropped without an error.
		if (normalizedValue == null) {
			return;
		}
		// Setting "_sid" first stores "_sno" as the last session number plus one, through a
		// recursive call, and then continues to store "_sid" itself below.
		if ("_sid".equals(property.name)) {
			long timestamp = property.timestamp;
			String origin = property.origin;
			String appId = registration.appId;
			Preconditions.checkNotEmpty(appId);
			checkComponent(database);
			UserPropertyRecord lastSession = database.getUserProperty(appId, "_sno");
			long sessionNumber;
			// A stored "_sno" counts only if it holds a Long; any other value is logged and the
			// number is rebuilt from the "_s" event's lifetime count, or 0 when there is no such
			// event.
			if (lastSession != null && lastSession.value instanceof Long) {
				sessionNumber = (Long) lastSession.value;
			} else {
				if (lastSession != null) {
					getLogger().warning
							.log("Retrieved last session number from database does not contain a valid (long) value",
							lastSession.value);
				}
				checkComponent(database);
				EventAggregate sessionEvent = database.getEvent(appId, "_s");
				if (sessionEvent != null) {
					sessionNumber = sessionEvent.lifetimeCount;
					getLogger().verbose.log("Backfill the session number. Last used session number", sessionNumber);
				} else {
					sessionNumber = 0L;
				}
			}
			// For example, a last number of 4 gives "_sno" = 5; with no history the first session
			// gets 1.
			Long nextSessionNumber = sessionNumber + 1L;
			setUserProperty(new UserAttribute(timestamp, nextSessionNumber, "_sno", origin), registration);
		}
		String appId = registration.appId;
		Preconditions.checkNotEmpty(appId);
		String origin = property.origin;
		Preconditions.checkNotEmpty(origin);
		UserPropertyRecord record = new UserPropertyRecord(appId, origin, property.name, property.timestamp, normalizedValue);
		getLogger().verbose.logValues(appMeasurement.logFormatter.formatUserProperty(record.name), normalizedValue, "Setting user property");
		checkComponent(database);
		database.beginTransaction();
		try {
			// A changed user id clears the stored "_lair" property.
			if ("_id".equals(record.name)) {
				checkComponent(database);
				UserPropertyRecord previousId = database.getUserProperty(registration.appId, "_id");
				// The "_lair" property is deleted only when a previous "_id" exists and differs;
				// setting the first id keeps it.
				if (previousId != null && !record.value.equals(previousId.value)) {
					checkComponent(database);
					database.deleteUserProperty(registration.appId, "_lair");
				}
			}
			buildAppMetadata(registration);
			checkComponent(database);
			boolean stored = database.upsertUserProperty(record);
			checkComponent(database);
			// The transaction commits even when the upsert was refused, so the metadata and
			// "_lair" changes still persist.
			database.setTransactionSuccessful();
			if (!stored) {
				getLogger().error
						.logValues(appMeasurement.logFormatter.formatUserProperty(record.name), record.value,
						"Too many unique user properties are set. Ignoring user property");
				getUtils().logError(errorReporter, registration.appId, 9, null, null, 0);
			}
		} finally {
			// endTransaction runs in the finally block so an exception leaves no transaction open.
			checkComponent(database);
			database.endTransaction();
		}
	}
	
}
