package net.minecraft.client;

/** Stand-in for Minecraft's camera modes. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
