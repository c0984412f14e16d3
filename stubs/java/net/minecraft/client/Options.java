// Stand-in for Minecraft's Options: perspective and field of view.
package net.minecraft.client;

public class Options {
    public int fov = 70;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
