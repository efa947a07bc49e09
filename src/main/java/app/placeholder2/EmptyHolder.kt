package app.placeholder2

// 空类
class EmptyHolder
