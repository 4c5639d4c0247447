/*
 * Holds one module strip as a mutable bean of four strings (key name, display name, navigation
 * type and module id), each null until its setter runs.
 */
package org.obratix.dto;

/**
 * One module strip of the home screen.
 */
public class TickerDTO {

    private String moduleKeyName;
    private String moduleName;
    /**
     * Kept as raw text; the class does not check it against any set of types.
     */
    private String moduleNavigationType;
    private String moduleId;

    public String getModuleKeyName() { return moduleKeyName; }
    public void setModuleKeyName(String moduleKeyName) { this.moduleKeyName = moduleKeyName; }

    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }

    public String getModuleNavigationType() { return moduleNavigationType; }
    public void setModuleNavigationType(String moduleNavigationType) { this.moduleNavigationType = moduleNavigationType; }

    public String getModuleId() { return moduleId; }
    public void setModuleId(String moduleId) { this.moduleId = moduleId; }
}
