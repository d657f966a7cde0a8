package cn.bravoto.simpleAct.myapplication.data;

public interface IPictureData3 {
    // 8x8 grey square (placeholder back icon)
    String BACK_DATA = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mPo6Oj4jw8zjAwFAFBjpcGnqk0YAAAAAElFTkSuQmCC";
}
