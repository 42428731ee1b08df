package credentials;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.Set;

/**
 * What a credential source supports: its type, the data of its requests and candidate queries,
 * whether only a system provider may answer, whether it may be picked without the user, and the
 * providers allowed to answer.
 */
public abstract class CredentialSupportBase {
    protected final String type;
    protected final Bundle requestData;
    protected final Bundle candidateQueryData;
    protected final boolean systemProviderRequired;
    protected final boolean autoSelectAllowed;
    protected final Set<ComponentName> allowedProviders;

    protected CredentialSupportBase(String type, Bundle requestData, Bundle candidateQueryData,
            boolean systemProviderRequired, boolean autoSelectAllowed, Set<ComponentName> allowedProviders) {
        this.type = type;
        this.requestData = requestData;
        this.candidateQueryData = candidateQueryData;
        this.systemProviderRequired = systemProviderRequired;
        this.autoSelectAllowed = autoSelectAllowed;
        this.allowedProviders = allowedProviders;
    }
}
