package cn.bravoto.simpleAct.myapplication.data;

public interface IPictureData6 {
    // 8x1 light grey strip (placeholder divider)
    String line = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAABCAYAAADjAO9DAAAAD0lEQVR42mO4e/fuf3wYANfwHLF4o8nhAAAAAElFTkSuQmCC";
}
