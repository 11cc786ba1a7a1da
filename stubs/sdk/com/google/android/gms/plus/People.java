// Stand-in for Google+ People API (the calls the app makes).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {
    Person getCurrentPerson(GoogleApiClient client);

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);

    interface LoadPeopleResult {
        Status getStatus();

        PersonBuffer getPersonBuffer();
    }
}
