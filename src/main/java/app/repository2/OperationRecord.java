package app.repository2;

import app.util.StringUtils;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;

import java.util.Date;

/**
 * OperationRecord
 *
 * OperationRecord objects are log entries of operations performed on components.
 */
public class OperationRecord {

    // Row id of the record
    public long rowId;

    // Reference to application
    public String applicationName;

    // The type of the component
    public ComponentType componentType;

    // Date that operation took place
    public Date date;

    // The friendly name of the component
    public String label;

    // The canonical name of the component
    public String name;

    // The operation performed
    public Operation operation;

    // The package name of the component
    public String packageName;

    /**
     * Constructor
     *
     * @param rowId           Unique identifier of the record.
     * @param applicationName The name of the containing application.
     * @param componentType   The component type.
     * @param date            The date and time of the operation.
     * @param label           The friendly name of the component.
     * @param name            The canonical name of the component.
     * @param operation       The operation performed.
     * @param packageName     The package name of the component.
     */
    public OperationRecord(long rowId, String applicationName, ComponentType componentType, Date date, String label, String name, Operation operation, String packageName) {
        this.applicationName = applicationName;
        this.componentType = componentType;
        // The Date is stored as passed, not copied, so a caller changing it later also changes
        // this record.
        this.date = date;
        this.rowId = rowId;
        this.label = label;
        this.name = name;
        this.operation = operation;
        this.packageName = packageName;
    }

    /**
     * Get the fully qualified component name.
     *
     * @return String containing qualified component name.
     */
    public String getComponentName() {
        // Example: packageName "com.example" with name "com.example.Main" gives
        // "com.example/com.example.Main"; an empty name gives just "com.example".
        return packageName + (StringUtils.isEmpty(name) ? "" : "/" + name);
    }
}
